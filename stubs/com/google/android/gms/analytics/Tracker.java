package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker: it records and sends nothing.
 */
public class Tracker {

	/**
	 * The real one installs a crash handler.
	 */
	public void enableExceptionReporting(boolean enabled){
	}

	public void enableAdvertisingIdCollection(boolean enabled){
	}

	public void enableAutoActivityTracking(boolean enabled){
	}
}
