/*
 * Drives LiveStreamingActivity and PlayStreamingService together under Robolectric, through the
 * static ServiceObjectContainer that carries the bound service, its connection and the playing and
 * paused flags between them. Each test first lets LiveStreamingLauncher.startService register the
 * service's binder, then opens the screen with open(). It then taps the play and exit buttons or
 * feeds in call states and outgoing-call broadcasts. Finally it reads back the button's drawable
 * name, the service's player and the container. The drawable tells the state: lpause shows while
 * the stream plays, and lplay shows while it is paused.
 */
package com.belrorix.qabdulbasit;

import static com.belrorix.qabdulbasit.LiveStreamingLauncher.buttonImage;
import static com.belrorix.qabdulbasit.LiveStreamingLauncher.open;
import static com.belrorix.qabdulbasit.LiveStreamingLauncher.player;
import static com.belrorix.qabdulbasit.LiveStreamingLauncher.startService;
import static com.belrorix.qabdulbasit.LiveStreamingLauncher.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

	private Application application;

	/**
	 * Clearing all four fields lets the activity bind afresh, since it binds only when no
	 * streaming object is stored.
	 */
	@Before
	public void cleanContainer(){
		// The container is static: it outlives a test in Robolectric's sandbox, as it outlives an activity.
		application = RuntimeEnvironment.getApplication();
		ServiceObjectContainer.putStreamingObject(null);
		ServiceObjectContainer.putStreamingServiceConnection(null);
		ServiceObjectContainer.setPlaying(false);
		ServiceObjectContainer.setPaused(false);
	}

	/**
	 * performClick runs the button's listener at once on this thread, so the asserts after it see
	 * the new state.
	 */
	private void tapPlayButton(LiveStreamingActivity activity){
		activity.findViewById(R.id.playButton).performClick();
	}

	/**
	 * Robolectric's TelephonyManager shadow passes the new state to the PhoneStateListeners
	 * registered for call state, which is how the service's listener is reached.
	 */
	private void callState(int state){
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	@Test
	public void openWithNetworkBindsAndPlaysTheStream() throws Exception {
		// The service is started before the screen opens, so the screen's bind gets its binder and
		// playback starts during open().
		PlayStreamingService service = startService().get();
		LiveStreamingActivity activity = open();

		// The ad and +1 views inflate from the layout, and the analytics tracker is set up, with
		// no network behind them.
		assertTrue(activity.findViewById(R.id.plus_one_button) instanceof PlusOneButton);
		assertTrue(activity.findViewById(R.id.adButtom) instanceof AdView);
		assertNotNull(LiveStreamingActivity.tracker);
		assertSame(service, ServiceObjectContainer.getStreamingObject());
		assertTrue(ServiceObjectContainer.isPlaying());
		assertTrue(player(service).isPlaying());
		assertEquals("lpause", buttonImage(activity));
	}

	@Test
	public void openWithoutNetworkClosesWithoutBinding() throws Exception {
		// With no active network the detector's null check gives false, so the screen toasts and
		// finishes before any bind.
		shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LiveStreamingActivity activity = open();

		assertEquals("No internet connection detected", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void playButtonPausesAndResumes() throws Exception {
		PlayStreamingService service = startService().get();
		LiveStreamingActivity activity = open();

		// The first tap pauses: the player stops and the flags flip to paused and not playing; the
		// second tap resumes.
		tapPlayButton(activity);
		assertEquals("lplay", buttonImage(activity));
		assertFalse(player(service).isPlaying());
		assertTrue(ServiceObjectContainer.isPaused());
		assertFalse(ServiceObjectContainer.isPlaying());

		tapPlayButton(activity);
		assertEquals("lpause", buttonImage(activity));
		assertTrue(player(service).isPlaying());
		assertTrue(ServiceObjectContainer.isPlaying());
	}

	@Test
	public void exitButtonUnbindsStopsAndClears() throws Exception {
		// The controller is kept so the test can later unbind and destroy the service as Android
		// would.
		ServiceController<PlayStreamingService> service = startService();
		LiveStreamingActivity activity = open();
		// Read before exit, since exit clears the container's connection.
		Object connection = ServiceObjectContainer.getStreamingServiceConnection();

		activity.findViewById(R.id.exitButton).performClick();
		assertTrue(shadowOf(application).getUnboundServiceConnections().contains(connection));
		assertFalse(player(service.get()).isPlaying());
		assertNull(ServiceObjectContainer.getStreamingObject());
		assertNull(ServiceObjectContainer.getStreamingServiceConnection());
		assertFalse(ServiceObjectContainer.isPlaying());
		assertTrue(activity.isFinishing());
		// Android unbinds the service once its last client has gone, and it releases its player;
		// a call ending then leaves it alone, and once destroyed the service stops listening.
		MediaPlayer released = player(service.get());
		// EMULATE makes the shadow handle a call made in a wrong state as a device MediaPlayer
		// would, which the ringing and idle states below then exercise.
		shadowOf(released).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		service.unbind();
		// END is the state a MediaPlayer enters on release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		service.destroy();
		// An empty listener list for LISTEN_CALL_STATE shows that the destroyed service no longer
		// follows call states.
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)),
				"getListenersForFlags", ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(listeners.iterator().hasNext());

		// Since exit cleared the container, the next open binds again and stores the new service.
		PlayStreamingService next = startService().get();
		open();
		assertSame(next, ServiceObjectContainer.getStreamingObject());
	}

	@Test
	public void tapsBeforeTheBindDeliversTheServiceOnlyExit() throws Exception {
		// Here the bind never delivers the service, as right after launch it has not yet.
		shadowOf(application).declareComponentUnbindable(new ComponentName(application, PlayStreamingService.class));
		// The activity still stores its connection although no service arrives.
		LiveStreamingActivity activity = open();
		Object connection = ServiceObjectContainer.getStreamingServiceConnection();

		tapPlayButton(activity);
		// With no service, the tap leaves the image at lpause.
		assertEquals("lpause", buttonImage(activity));
		activity.findViewById(R.id.exitButton).performClick();
		// Exit still unbinds the stored connection.
		assertTrue(shadowOf(application).getUnboundServiceConnections().contains(connection));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void streamThatCannotBeOpenedLeavesTheButtonsWorking() throws Exception {
		// The stream's server is down: MediaPlayer.create gives no player.
		ShadowMediaPlayer.addException(stream(), new IOException());
		ServiceController<PlayStreamingService> service = startService();
		LiveStreamingActivity activity = open();

		tapPlayButton(activity);
		// The tap still flips the image, though there is no player to pause.
		assertEquals("lplay", buttonImage(activity));
		activity.findViewById(R.id.exitButton).performClick();
		// The service's unbind then runs with no player; the test fails if that throws.
		service.unbind();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reopenWhileBoundKeepsTheServiceAndItsState() throws Exception {
		PlayStreamingService service = startService().get();
		// A back press finishes this screen but leaves the service bound and stored in the
		// container.
		open().onBackPressed();
		LiveStreamingActivity activity = open();
		assertEquals("lpause", buttonImage(activity));
		tapPlayButton(activity);
		assertFalse(player(service).isPlaying());

		activity.onBackPressed();
		activity = open();
		// Three opens made one bind: a reopened screen reuses the stored service.
		assertEquals(1, shadowOf(application).getBoundServiceConnections().size());
		// The paused state survives the reopen through the container, so the image is lplay.
		assertEquals("lplay", buttonImage(activity));
		tapPlayButton(activity);
		assertTrue(player(service).isPlaying());

		// A lost connection clears the container, so the next open binds again.
		ServiceObjectContainer.getStreamingServiceConnection().onServiceDisconnected(null);
		open();
		assertEquals(2, shadowOf(application).getBoundServiceConnections().size());
	}

	@Test
	public void backPressClosesAndAsksForTheInterstitial() throws Exception {
		startService();
		LiveStreamingActivity activity = open();

		// The back press asks the AppBrain stub for its interstitial, which logs exactly one line
		// under that tag.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
	}

	@Test
	public void incomingCallPausesAndResumesOnlyAPlayingStream() throws Exception {
		PlayStreamingService service = startService().get();
		LiveStreamingActivity activity = open();

		// Ringing pauses a playing stream, and idle resumes it.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player(service).isPlaying());
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player(service).isPlaying());

		// After the user pauses, the end of a call does not resume playback.
		tapPlayButton(activity);
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player(service).isPlaying());
	}

	/**
	 * The broadcast is queued on the main looper; idling it runs the receiver before the test
	 * checks the player.
	 */
	private void outgoingCall(){
		application.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void outgoingCallStopsAndIdleResumesOnlyAPlayingStream() throws Exception {
		// With no service bound the broadcast does nothing.
		outgoingCall();
		PlayStreamingService service = startService().get();
		LiveStreamingActivity activity = open();

		// An outgoing call stops the stream, and the OFFHOOK then IDLE states resume it.
		outgoingCall();
		assertFalse(player(service).isPlaying());
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player(service).isPlaying());

		// Once the user has paused it, the stream stays stopped through the outgoing call.
		tapPlayButton(activity);
		outgoingCall();
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player(service).isPlaying());
	}
}
