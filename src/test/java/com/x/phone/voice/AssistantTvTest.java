/*
 * Runs the voice assistant against TV renderers that TvHost starts, checking what each TV
 * receives. setUp starts one renderer and makes Wi-Fi the active network before any browser
 * starts. linked then starts the browser, opens the assistant from the top bar and returns its
 * main dialog. Words and pointer actions go out as messages read back from the renderer: told
 * flattens its text messages into one string, and getMouseMessages lists the pointer ones.
 */
package com.x.phone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.x.phone.BrowserHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.TvHost;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.R;

import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;


import stub.device.Microphone;

/** The TV assistant talking to the stand-in XBrowser TV on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTvTest {

	/**
	 * Reassigned when a test starts a new renderer, so tearDown stops the latest one.
	 */
	private MediaRenderer mTv;

	@Before
	public void setUp() throws Exception {
		TvHost.serveOn("127.0.0.1");
		// frames come as the clock moves, as a display's do: the assistant's endless animations wait for them
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		mTv = TvHost.start("XBrowser-7");
		ConnectivityManager cm = (ConnectivityManager) BrowserHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is active here; with mobile data the assistant shows its no-Wi-Fi message instead,
		// as AssistantTest checks.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		mTv.stop();
		TvHost.clear();
	}


	/** The browser with the assistant linked to the one TV; its main screen. */
	private android.app.Dialog linked() throws Exception {
		BrowserActivity a = BrowserHost.start();
		final IUpnpController stack = TvHost.found(a);
		a.findViewById(R.id.bar_voice).performClick();
		BrowserHost.idle(300);
		AssistantController assistant = AssistantController.getInstance(a);
		assertTrue(assistant.isVoiceDialogShow());
		// The main dialog is private to the controller, so it is read by field name.
		return (android.app.Dialog) BrowserHost.field(assistant, "mAssistantDialog");
	}

	/** The assistant's settings, opened from its main screen. */
	private static android.app.Dialog settings(android.app.Dialog main) {
		main.findViewById(R.id.voiceSetting).performClick();
		BrowserHost.idle(100);
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down time and event time are the same current uptime, with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theAssistantLinksTheTvAndSendsItWhatIsSaid() throws Exception {
		android.app.Dialog talk = linked();
		// The words are queued before the press that starts listening.
		Microphone.say("hello there");
		touch(talk.findViewById(R.id.tv_voice_btn), MotionEvent.ACTION_DOWN, 5, 5);
		waitFor(() -> told().contains("cworld_end"));
		// Each message shows as its array text: a ready marker, then the words, then the end
		// marker, each paired with 204.
		assertEquals("[204, cworld_ready][204, hello there][204, cworld_end]", told());
		// the words are told without holding the main thread while the end marker waits its second
		long start = System.nanoTime();
		AssistantController.getInstance(BrowserActivity.getInstance()).setVoiceStatus(405, 0);
		// The call must return within half a second (500000000 ns), while the words and end marker
		// arrive again afterwards.
		assertTrue(System.nanoTime() - start < 500000000L);
		waitFor(() -> told().endsWith("[204, hello there][204, cworld_end][204, hello there][204, cworld_end]"));
		assertTrue(told(), told().endsWith("[204, hello there][204, cworld_end][204, hello there][204, cworld_end]"));

		// nothing heard: the failure view offers to try again
		BrowserHost.idle(600);
		touch(talk.findViewById(R.id.tv_voice_btn), MotionEvent.ACTION_DOWN, 5, 5);
		final AssistantController assistant = AssistantController.getInstance(BrowserActivity.getInstance());
		// The field may still be null while waiting, so it is tested before the cast.
		waitFor(() -> BrowserHost.field(assistant, "mVoiceFailureLayout") != null
				&& ((VoiceFailureLayout) BrowserHost.field(assistant, "mVoiceFailureLayout")).failureDialogIsShowing());
		assertTrue(((VoiceFailureLayout) BrowserHost.field(assistant, "mVoiceFailureLayout")).failureDialogIsShowing());
	}

	@Test
	public void theTouchPadDrivesTheTvsPointerAtTheChosenSpeed() throws Exception {
		android.app.Dialog main = linked();
		View pad = main.findViewById(R.id.mousetouch);
		// Moves are given as dp times density, so each of the three steps is 10 dp and the whole
		// drag is 30 dp.
		float density = pad.getResources().getDisplayMetrics().density;
		touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 1; i <= 3; i++) {
			BrowserHost.idle(100); // a drag takes its time: its end is no tap
			touch(pad, MotionEvent.ACTION_MOVE, 100 + 10 * density * i, 100);
		}
		touch(pad, MotionEvent.ACTION_UP, 100 + 30 * density, 100);
		waitFor(() -> mTv.getMouseMessages().size() == 1);
		pad.findViewById(R.id.left_button).performClick();
		waitFor(() -> mTv.getMouseMessages().size() == 2);
		pad.findViewById(R.id.right_button).performClick();
		waitFor(() -> mTv.getMouseMessages().size() == 3);
		// the default speed triples the drag
		assertEquals(java.util.Arrays.asList("202;90:0", "202;2003", "202;2004"), mTv.getMouseMessages());

		// the assistant's settings: mouse speed fast
		settings(main).findViewById(R.id.mousesetting).performClick();
		android.app.Dialog speed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		speed.findViewById(R.id.mouse_fast).performClick();
		speed.findViewById(R.id.positive_dialog_button).performClick();
		touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
		for (int i = 1; i <= 3; i++) {
			// This drag runs 30 dp down with no clock between moves and no up event, and at fast
			// speed reads 0:120, four times the distance.
			touch(pad, MotionEvent.ACTION_MOVE, 100, 100 + 10 * density * i);
		}
		waitFor(() -> mTv.getMouseMessages().size() == 4);
		assertEquals("202;0:120", mTv.getMouseMessages().get(3));
	}

	@Test
	public void theShakeSwitchShowsAndSavesItsState() throws Exception {
		android.app.Dialog main = linked();
		android.widget.ImageView sw = settings(main).findViewById(R.id.switchVoiceOpenOrClose);
		AssistantController assistant = AssistantController.getInstance(BrowserActivity.getInstance());
		android.content.SharedPreferences prefs = BrowserHost.app().getSharedPreferences("com.x.phone.prefs", 0);
		// The switch starts off, checked through the drawable's resource id.
		assertEquals(R.drawable.bg_switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
		touch(sw, MotionEvent.ACTION_DOWN, 5, 5);
		// Each down event toggles the flag and the stored preference together.
		assertTrue(assistant.getOpenVoiceFlag() && prefs.getBoolean("BrowserShakeOpenVoice", false));
		assertEquals(R.drawable.bg_switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
		touch(sw, MotionEvent.ACTION_DOWN, 5, 5);
		// The defaults passed to getBoolean are the opposite of the expected values, so an absent
		// key fails the check.
		assertTrue(!assistant.getOpenVoiceFlag() && !prefs.getBoolean("BrowserShakeOpenVoice", true));
		assertEquals(R.drawable.bg_switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theEngineChosenInTheSettingsHearsTheNextWords() throws Exception {
		// the phone has Google's recogniser
		android.content.pm.PackageManager pm = BrowserHost.app().getPackageManager();
		android.content.ComponentName google = new android.content.ComponentName("com.google.voice", "com.google.voice.Recognizer");
		// A service answering the recognition-service intent is registered before the browser
		// starts, so the engine choice can find it.
		shadowOf(pm).addServiceIfNotPresent(google);
		shadowOf(pm).addIntentFilterForService(google, new android.content.IntentFilter(android.speech.RecognitionService.SERVICE_INTERFACE));
		android.app.Dialog main = linked();
		settings(main).findViewById(R.id.chooseSpeechEngin).performClick();
		android.app.Dialog engines = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		engines.findViewById(R.id.google_engin).performClick();
		engines.findViewById(R.id.btn_ok).performClick();
		// The read default is 0, so the stored choice must be present as 1.
		assertEquals(1, BrowserHost.app().getSharedPreferences("com.x.phone.prefs", 0).getInt("BrowserVoiceEngin", 0));

		touch(main.findViewById(R.id.tv_voice_btn), MotionEvent.ACTION_DOWN, 5, 5);
		BrowserHost.idle(600);
		android.os.Bundle heard = new android.os.Bundle();
		heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
				new java.util.ArrayList<String>(java.util.Arrays.asList("hi google")));
		// The recogniser's results are delivered by hand through its shadow.
		shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		waitFor(() -> told().contains("[204, hi google]"));
		assertTrue(told(), told().contains("[204, hi google]"));
	}

	@Test
	public void withNoTvTheAssistantWaitsAndLinksTheOneThatComes() throws Exception {
		// The renderer from setUp is stopped, so the search finds no TV.
		mTv.stop();
		BrowserActivity a = BrowserHost.start();
		final IUpnpController stack = CworldUpnpLruCache.getInstance(a).getUpnpController();
		// A non-null device list is taken as the search having answered, whether or not it found a
		// TV.
		waitFor(() -> stack.getDmrDevice(null) != null);
		a.findViewById(R.id.bar_voice).performClick();
		BrowserHost.idle(300);
		final AssistantController assistant = AssistantController.getInstance(a);
		// While no TV is linked, the waiting view is attached and the main dialog is not shown.
		assertTrue(((View) BrowserHost.field(assistant, "mDeviceWaitingView")).getParent() != null);
		assertTrue(!assistant.isVoiceDialogShow());

		mTv = TvHost.start("XBrowser-8");
		// mTv now holds the new renderer, which tearDown stops.
		stack.restartSearch();
		waitFor(assistant::isVoiceDialogShow);
		assertTrue(assistant.isVoiceDialogShow());
	}

	@Test
	public void withTwoTvsTheAssistantListsThemAndLinksTheOneTapped() throws Exception {
		// a second TV has an address of its own
		TvHost.serveOn("127.0.0.2");
		MediaRenderer second = TvHost.start("XBrowser-9");
		try {
			BrowserActivity a = BrowserHost.start();
			final IUpnpController stack = CworldUpnpLruCache.getInstance(a).getUpnpController();
			// Waits until the search lists both renderers before the voice button is pressed.
			waitFor(() -> stack.getDmrDevice(null) != null && stack.getDmrDevice(null).size() == 2);
			a.findViewById(R.id.bar_voice).performClick();
			BrowserHost.idle(300);
			AssistantController assistant = AssistantController.getInstance(a);
			android.widget.ListView tvs = ((View) BrowserHost.field(assistant, "mAssistantSearchTvLayout"))
					.findViewById(R.id.listSearchTv);
			assertEquals(2, tvs.getAdapter().getCount());
			// Row 1, the second TV, is built through the adapter, and its name view is clicked.
			View row = tvs.getAdapter().getView(1, null, tvs);
			String name = ((android.widget.TextView) row.findViewById(R.id.textSearchTvName)).getText().toString();
			row.findViewById(R.id.textSearchTvName).performClick();
			BrowserHost.idle(300);
			assertTrue(assistant.isVoiceDialogShow());
			// The controller's current renderer must be the one whose name was tapped.
			assertEquals(name, ((com.x.dmc.CworldUpnpControl) stack).getCurDmr().getFriendlyName());
		} finally {
			// The second renderer is stopped even when a check fails; the first is left to
			// tearDown.
			second.stop();
		}
	}

	/**
	 * Joins each message's array text with nothing between, so {"204", "hello there"} becomes
	 * [204, hello there].
	 */
	private String told() {
		String all = "";
		for (String[] m : mTv.getMessages()) {
			all += java.util.Arrays.toString(m);
		}
		return all;
	}
}
