package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial: no network, no ad ever loads or shows.
 */
public class InterstitialAd {

	public InterstitialAd(Context context){
	}

	/**
	 * The real one throws if set twice.
	 */
	public void setAdUnitId(String adUnitId){
	}

	public void loadAd(AdRequest request){
	}

	public void setAdListener(AdListener listener){
	}

	public void show(){
	}
}
