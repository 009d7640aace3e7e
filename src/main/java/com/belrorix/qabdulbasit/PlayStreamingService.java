package com.belrorix.qabdulbasit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Owns a single MediaPlayer for the live stream. It is created when the service is created,
 * released on unbind, paused while a call rings and resumed when the line goes idle.
 */
public class PlayStreamingService extends Service {

	private static final String LIVESTREAMINGURL = "http://quraan.us:9916/";
	private MediaPlayer liveStreamingPlayer;
	private TelephonyManager telephonyManager;
	private boolean wasPlaying = false;
	private boolean isPlaying = false;
	private IBinder svcBinder = new LocalBinder();
	private PhoneStateListener phoneStateListener = new LiveStreamingPhoneStateListener();
	
	
    public class LocalBinder extends Binder {
        public PlayStreamingService getServerInstance() {
            return PlayStreamingService.this;
        }
    }
	 @Override
	    public IBinder onBind(Intent intent) { 
	        return svcBinder; 
	    } 
	 public boolean isPlaying(){
		 return isPlaying;
	 }
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
	       return (START_STICKY);    	
	 }
	 
	 @Override
	 public void onCreate() { 
	    telephonyManager =  ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		initiateLiveStreaming();
		isPlaying = true;
	 }
	 
	 private void initiateLiveStreaming(){	
		// MediaPlayer.create prepares synchronously, so this blocks until the stream is ready.
		// It returns null when the stream can't be opened; the player then stays null.
		liveStreamingPlayer = MediaPlayer.create(PlayStreamingService.this,
				Uri.parse(LIVESTREAMINGURL));
		if(liveStreamingPlayer != null){
			liveStreamingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			liveStreamingPlayer.start();
		}
	}
	 
	public void startLiveStreaming(){
		if(liveStreamingPlayer != null){
			liveStreamingPlayer.start();
		}
		isPlaying = true;
	}
	
	//Pause live streaming
	public void pauseLiveStreaming(){
		if(liveStreamingPlayer != null){
			liveStreamingPlayer.pause();
		}
		isPlaying = false;
	}
	
	//Stop live streaming
	public void stopLiveStreaming(){
		// pause() keeps the player prepared, so startLiveStreaming can resume it with start().
		// wasPlaying marks it for resuming when a call ends.
		if(liveStreamingPlayer != null){
			liveStreamingPlayer.pause();
		}
		isPlaying = false;
		wasPlaying = true;
	}
	 @Override
	 public boolean onUnbind(Intent intent) {
		 // Returning true asks the system to call onRebind when a client binds again.
		 // The released player is dropped, so the call listener's null checks skip it.
		 if(liveStreamingPlayer != null){
			 liveStreamingPlayer.release();
			 liveStreamingPlayer = null;
		 }
		return true;
	   
	 }	  
	 @Override
	 public void onDestroy() {
		 // Unregistered here, or the listener would outlive the service and go on acting on calls.
		 telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		 super.onDestroy();
	 }
	
	private class LiveStreamingPhoneStateListener extends PhoneStateListener {

		  public void onCallStateChanged(int state, String incomingNumber) {
		   super.onCallStateChanged(state, incomingNumber);
		   // Only ringing and idle are handled. Off-hook leaves the player as ringing left it.
		   if (state == TelephonyManager.CALL_STATE_RINGING) { 
			   if((liveStreamingPlayer != null) && (liveStreamingPlayer.isPlaying())){
				   stopLiveStreaming();
				   wasPlaying = true;
			   }
		    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
		    	// Ringing sets wasPlaying only if the player was playing, so a call that arrives
		    	// while playback is paused does not start it on idle.
		    	if(wasPlaying){
			    	if(liveStreamingPlayer != null){
			    		startLiveStreaming();
			    	}
			    	wasPlaying = false;
			    }		    	
		    } 
		  }
		 }
	
}
