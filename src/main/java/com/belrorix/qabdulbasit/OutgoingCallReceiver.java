/*
 * On any broadcast it receives, it pauses the stream through the service held in
 * ServiceObjectContainer. It does nothing when no service is stored or the service reports that it
 * is not playing.
 */
package com.belrorix.qabdulbasit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallReceiver extends BroadcastReceiver {

	private PlayStreamingService streamingService;

	@Override
	public void onReceive(Context context, Intent intent) {
		streamingService = ServiceObjectContainer.getStreamingObject();
		if(streamingService != null){
			if(streamingService.isPlaying()){
			streamingService.stopLiveStreaming();
			}
		}		
	}

}
