/*
 * Reports whether Android's ConnectivityManager has an active network that is connected, and
 * treats a missing active network as no connection.
 */
package com.belrorix.qabdulbasit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, checked before the stream is started.
 */
public class InternetConnectionDetector {

	public static boolean isInternetConnectionAvailable(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// With no active network the value is null, and the short circuit keeps isConnected from
		// being called on it.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
