/*
 * A static holder that lets successive LiveStreamingActivity instances and OutgoingCallReceiver
 * share one bound service, its connection and the play/pause flags. Values last as long as the
 * process. Nothing synchronizes them; the connection is written from the activity's bind thread,
 * and the other values are written from callbacks.
 */
package com.belrorix.qabdulbasit;

public class ServiceObjectContainer {

	/**
	 * Set in onServiceConnected and cleared on exit or on disconnect. A null value makes the next
	 * activity instance bind again.
	 */
	private static PlayStreamingService streamingService;
	private static LiveStreamingActivity.PlayStreamingServiceConnection connection;
	/**
	 * Read by a new activity instance to choose its play or pause icon.
	 */
	private static boolean isStreamingPlaying = false;
	private static int streamingPicture = 1;
	private static boolean isStreamingPaused = false;

	public static void putStreamingObject(PlayStreamingService streamingSvc){
		streamingService = streamingSvc;
	}
	
	public static PlayStreamingService getStreamingObject(){
		return streamingService;
	}
	
	public static void putStreamingServiceConnection(LiveStreamingActivity.PlayStreamingServiceConnection connection){
		ServiceObjectContainer.connection = connection;
	}

	public static LiveStreamingActivity.PlayStreamingServiceConnection getStreamingServiceConnection(){
		return connection;
	}

	public static boolean isPlaying(){
		return isStreamingPlaying;
	}
	
	public static void setPlaying(boolean isPlaying){
		isStreamingPlaying = isPlaying;
	}
	
	public static int getStreamingPicture(){
		return streamingPicture;
	}
	
	public static void setStreamingPicture(int streamingPicture){
		ServiceObjectContainer.streamingPicture = streamingPicture;
	}
	public static void setPaused(boolean isPaused){
		isStreamingPaused = isPaused;
	}
	
	public static boolean isPaused(){
		return isStreamingPaused;
	}
}
