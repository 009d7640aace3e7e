package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: no ad ever arrives, so nothing calls it.
 */
public abstract class AdListener {

	/**
	 * The real one has more callbacks.
	 */
	public void onAdLoaded(){
	}
}
