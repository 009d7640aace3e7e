/*
 * Plays Android's part for the app under Robolectric. startService registers the MediaPlayer
 * source and the binder, open() builds the screen and waits for its bind, and player and
 * buttonImage read state back through reflection and shadows. startService must run before open()
 * for the bind to find a service. The launch test runs one start and one open and prints what it
 * finds.
 */
package com.belrorix.qabdulbasit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app with Robolectric as its host: mvn test -Dtest=LiveStreamingLauncher
 * The host does what Android would and Robolectric leaves undone; the tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingLauncher {

	/**
	 * Android's part: the stream is a source that MediaPlayer knows (Robolectric plays nothing from
	 * the network), and bindService hands on the binder of a created PlayStreamingService.
	 */
	static ServiceController<PlayStreamingService> startService(){
		Application application = RuntimeEnvironment.getApplication();
		// The second MediaInfo argument is the preparation delay in milliseconds; 0 makes prepare
		// finish at once.
		ShadowMediaPlayer.addMediaInfo(stream(),
				new ShadowMediaPlayer.MediaInfo(3600000, 0)); // a live stream has no end: an hour stands for it
		// create() runs onCreate, so onBind hands out the binder of a service already set up.
		ServiceController<PlayStreamingService> service = Robolectric.buildService(PlayStreamingService.class).create();
		// Any bindService for this intent now connects to that binder.
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(application, PlayStreamingService.class),
				new ComponentName(application, PlayStreamingService.class), service.get().onBind(null));
		return service;
	}

	static DataSource stream(){
		// Read from the service's private field, so the source matches the URL the service opens.
		String url = ReflectionHelpers.getStaticField(PlayStreamingService.class, "LIVESTREAMINGURL");
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
	}

	/**
	 * Opens the screen. A bind runs on the activity's own thread: wait until it has stored its
	 * connection, then run what it posted to the main looper.
	 */
	static LiveStreamingActivity open() throws InterruptedException {
		Object connection = ServiceObjectContainer.getStreamingServiceConnection();
		// Only a screen opened without a stored service binds; otherwise there is nothing to wait
		// for.
		boolean binds = ServiceObjectContainer.getStreamingObject() == null;
		LiveStreamingActivity activity = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
		// Waits at most 500 × 10 ms, five seconds, and ends early once the screen finishes, as
		// with no network, or stores a new connection.
		for(int i = 0; i < 500 && binds && !activity.isFinishing()
				&& ServiceObjectContainer.getStreamingServiceConnection() == connection; i++){
			Thread.sleep(10);
		}
		// Without this, the posted work would not yet have run when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static MediaPlayer player(PlayStreamingService service){
		// Reads the service's private player field.
		return ReflectionHelpers.getField(service, "liveStreamingPlayer");
	}

	static String buttonImage(LiveStreamingActivity activity){
		ImageView playButton = activity.findViewById(R.id.playButton);
		// The shadow drawable remembers its resource id, whose entry name, such as lplay or
		// lpause, tells the button's state.
		return activity.getResources().getResourceEntryName(shadowOf(playButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void launch() throws InterruptedException {
		startService();
		LiveStreamingActivity activity = open();
		PlayStreamingService service = ServiceObjectContainer.getStreamingObject();
		System.out.println("Live stream screen: button " + buttonImage(activity) + ", service bound "
				+ (service != null) + ", stream playing " + (service != null && player(service).isPlaying()));
	}
}
