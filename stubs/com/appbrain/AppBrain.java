package com.appbrain;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK: no network, no ad ever shows. A request for the interstitial
 * writes one log line, so a run can see that it was asked for.
 */
public class AppBrain {

	private static final AdService ADS = new AdService();

	/**
	 * Empty here, unlike the real SDK, which sets itself up.
	 */
	public static void init(Context context){
	}

	public static AdService getAds(){
		return ADS;
	}

	public static class AdService {

		public void showInterstitial(Context context){
			Log.i("AppBrain", "showInterstitial asked for by " + context.getClass().getSimpleName());
		}
	}
}
