/*
 * A screen that controls a live audio stream played by a bound PlayStreamingService. onCreate
 * finishes at once when there is no connection; otherwise it loads ads, wires a play/pause toggle
 * and an exit button, and then either binds the service or restores the button state. The service
 * arrives later through PlayStreamingServiceConnection, which stores it in ServiceObjectContainer
 * so that later instances of this screen reuse it instead of binding again. Only the exit button
 * unbinds the service, stops it and clears the shared state.
 */
package com.belrorix.qabdulbasit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;

public class LiveStreamingActivity extends Activity {

	private ImageView playButton;
	private ImageView backButton;
	private ImageView exitButton;
	private boolean isPlaying = true;
	private boolean wasPlaying = false;
	/**
	 * Null until the bind delivers the service or the shared container supplies it from an earlier
	 * instance, so every use of it is guarded.
	 */
	private PlayStreamingService streamingService;
	private SharedPreferences prefs;
	private boolean boundToSvc;
	private PlayStreamingServiceConnection svcConnection;
	private Intent svcIntent = null;
	/**
	 * Drives the toggle and mirrors the paused flag kept in ServiceObjectContainer.
	 */
	private boolean paused = false;
	InterstitialAd interstitial;
	public static GoogleAnalytics analytics;
    public static Tracker tracker;	 
	//*************************************************************GooglePlus********************************
    /* The URL to +1. */
    PlusOneButton mPlusOneButton;
    String URL = "https://play.google.com/store/apps/details?id=com.belrorix.qabdulbasit";

    private static final int PLUS_ONE_REQUEST_CODE = 0;
	//*************************************************************GooglePlus********************************
	
	@Override
	public void onBackPressed() {
		
	    // The default back action finishes the activity, so isFinishing is true by the time the
	    // check runs. The service stays bound through the application context and keeps playing.
	    super.onBackPressed();
	    if (this.isFinishing()){
	      AppBrain.getAds().showInterstitial(this);
	     }

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livestreaming);
		AppBrain.init(getApplicationContext()); 
		//***********************************************************************GooglePlus*****************
		onStart();
		
        mPlusOneButton = findViewById(R.id.plus_one_button);
		mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
		//***********************************************************************GooglePlus*****************
	        analytics = GoogleAnalytics.getInstance(this);
	        analytics.setLocalDispatchPeriod(1800);
	        	        
	        tracker = analytics.newTracker("UA-XXXXXXXX-X");
	        tracker.enableExceptionReporting(true);
	        tracker.enableAdvertisingIdCollection(true);
	        tracker.enableAutoActivityTracking(true);
		// With no connection the activity finishes before the else branch runs, so no ads load, no
		// buttons are wired and nothing is bound.
		if(!InternetConnectionDetector.isInternetConnectionAvailable(getApplicationContext())){
			 Toast.makeText(getApplicationContext(), "No internet connection detected",1000).show();
			finish();
		}
		else {
		
		// Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    
	 // Create an ad.
	    AdView adView = this.findViewById(R.id.adButtom);

		    // Create an ad request.
		    AdRequest adRequest2 = new AdRequest.Builder().build();
		    // Start loading the ad.
		    adView.loadAd(adRequest2);
	    
		//Play/pause toggle
		playButton = findViewById(R.id.playButton);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click replaces the listener, so the interstitial shows only when its load
				// completes after the click.
				interstitial.setAdListener(new AdListener() {
				    public void onAdLoaded() {
				        interstitial.show();
				    }
				});
				// Until the bind delivers the service there is nothing to pause or resume.
				if(streamingService == null){
					return;
				}
				// Example: on first launch paused is false, so a click pauses playback and shows
				// lplay. A second click resumes and shows lpause. The container flags let a later
				// instance show the same icon.
				if(!paused){
					pauseLiveStreaming();
					ServiceObjectContainer.setPaused(true);
					ServiceObjectContainer.setPlaying(false);
					playButton.setImageResource(R.drawable.lplay);
					paused = true;
				}
				else{
					startLiveStreaming();
					ServiceObjectContainer.setPaused(false);
					ServiceObjectContainer.setPlaying(true);
					playButton.setImageResource(R.drawable.lpause);
					paused = false;
				}
            }
        });

		exitButton = findViewById(R.id.exitButton);
		exitButton.setOnClickListener(new LiveStreamingListener());
		
		// A non-null service means an earlier instance already bound it. The icon is then taken
		// from the container's playing flag. A null service means a fresh bind, and playing is
		// assumed because the service starts playback in its own onCreate.
		streamingService = ServiceObjectContainer.getStreamingObject();
		if(streamingService == null){
			initiateLiveStreaming();
			ServiceObjectContainer.setPlaying(true);
			ServiceObjectContainer.setPaused(false);
			isPlaying = true;
			wasPlaying = true;
			paused = false;
		}
		else{
			if(ServiceObjectContainer.isPlaying()){
				playButton.setImageResource(R.drawable.lpause);
				isPlaying = true;
				wasPlaying = true;
				paused = false;
			}
			else{
				playButton.setImageResource(R.drawable.lplay);
				isPlaying = false;
				wasPlaying = false;
				paused = true;
			}
		}
		
	}
	}
	
	//Bind the PlayStreaming service from a background thread
	private void initiateLiveStreaming(){
		// bindService runs on the application context, so the binding outlives this activity. The
		// connection is stored so that the exit button, even in a later instance, can unbind it.
		Thread svcThread = new Thread() {     
	           public void run() {                
	        	   svcConnection = new PlayStreamingServiceConnection();
	        	   svcIntent = new Intent(LiveStreamingActivity.this, PlayStreamingService.class);
	        	   getApplicationContext().bindService(svcIntent, svcConnection, Context.BIND_AUTO_CREATE);
	        	   ServiceObjectContainer.putStreamingServiceConnection(svcConnection);
	           }
		 };
		svcThread.start();
	}
	
	//Resume playing from break-point
	private void startLiveStreaming(){
		// Needs a non-null service; the toggle checks for it before calling.
		streamingService.startLiveStreaming();
	}
	
	//Pause live streaming
	private void pauseLiveStreaming(){
		streamingService.pauseLiveStreaming();
	}
	
	//Stop live streaming
	private void stopLiveStreaming(){
		// The exit listener checks for a null service before calling this.
		streamingService.stopLiveStreaming();
	}
	
	private class LiveStreamingListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			interstitial.setAdListener(new AdListener() {
			    public void onAdLoaded() {
			        interstitial.show();
			    }
			});
			// Uses the stored connection before it is cleared below. Clearing the service and the
			// connection makes the next onCreate take the initiateLiveStreaming path.
			// Right after launch the bind thread may not have stored its connection, nor the bind
			// delivered the service.
			if(ServiceObjectContainer.getStreamingServiceConnection() != null){
				getApplicationContext().unbindService(ServiceObjectContainer.getStreamingServiceConnection());
			}
			if(streamingService != null){
				stopLiveStreaming();
			}
			ServiceObjectContainer.putStreamingObject(null);
			ServiceObjectContainer.putStreamingServiceConnection(null);
			ServiceObjectContainer.setPlaying(false);
			// Finishing comes after the shared state is cleared, so a relaunch starts from a fresh
			// bind.
			finish();
		}
		
	}
	
	public class PlayStreamingServiceConnection implements ServiceConnection{

		public void onServiceConnected(ComponentName className, 
		        IBinder service) { 
		    // The cast holds because the service returns its own LocalBinder and runs in the same
		    // process.
		    PlayStreamingService.LocalBinder binder = (PlayStreamingService.LocalBinder) service;
		    LiveStreamingActivity.this.streamingService = binder.getServerInstance(); 
		    // Shared so that later instances and OutgoingCallReceiver reach the same service.
		    ServiceObjectContainer.putStreamingObject(LiveStreamingActivity.this.streamingService);
		    boundToSvc = true; 
		} 

		/**
		 * Clearing the stored service makes the next onCreate bind again. The stored connection is
		 * left in place.
		 */
		public void onServiceDisconnected(ComponentName className) { 
		    LiveStreamingActivity.this.boundToSvc = false;
		    ServiceObjectContainer.putStreamingObject(null);
		}
		
	}
	
}
