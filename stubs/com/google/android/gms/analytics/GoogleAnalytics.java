package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: no network, nothing is sent.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context){
		// The real getInstance returns one shared instance.
		return new GoogleAnalytics();
	}

	public void setLocalDispatchPeriod(int seconds){
	}

	public Tracker newTracker(String trackingId){
		return new Tracker();
	}
}
