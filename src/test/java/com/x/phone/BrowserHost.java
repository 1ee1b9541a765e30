package com.x.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.x.dmc.DmcService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * Does the host's part for the tests: binds the TV service the way Android would, and starts the
 * launcher activity from its MAIN intent as the launcher does.
 */
public final class BrowserHost {

	/** The controller of the last activity started, for new intents. */
	public static org.robolectric.android.controller.ActivityController<BrowserActivity> controller;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new process has none of the last one's singletons: the tests share a JVM, so they are
	 * cleared as a process start would.
	 */
	public static void freshProcess() {
		Class<?>[] singletons = {com.x.phone.hompage.HomepageRecommendView.class,
				com.x.phone.topbar.BrowserTopBar.class, com.x.phone.view.BottomBar.class, com.x.view.PageFindView.class,
				com.x.phone.commom.JSInvokeClass.class, com.x.phone.voice.AssistantController.class,
				com.x.player.audioplayer.playlist.PhonePlayListManagerImpl.class,
				com.x.player.media.bar.BaseControls.class, com.x.dmc.CworldUpnpControl.class,
				com.x.dmc.CworldUpnpLruCache.class, Controller.class, BrowserActivity.class, DmcService.class};
		try {
			for (Class<?> c : singletons) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
							&& f.getType().isAssignableFrom(c)) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			java.lang.reflect.Field tts = com.x.phone.voice.AssistantController.class.getDeclaredField("mTTSEngine");
			tts.setAccessible(true);
			tts.set(null, null);
			com.x.phone.voice.AssistantController.mVoiceReadOnFlag = com.x.phone.voice.AssistantController.TTS_STATUS.STOPPED;
			java.lang.reflect.Field log = com.x.acquisition.LogSubmit.class.getDeclaredField("mlogDBManager");
			log.setAccessible(true);
			log.set(null, null);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			throw new AssertionError(e);
		}
		XDownloadManager.Destroy();
		Constants.mIsPlayingVideo = false;
		com.x.data.ConstantDefine.upnpControl_Flag = false;
	}

	/** The activity the manifest names for the launcher, started from its MAIN intent. */
	public static BrowserActivity start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public static BrowserActivity start(Intent intent) {
		freshProcess();
		// a run reaches nothing off this machine: servers a test does not serve are a closed local port
		for (String server : new String[]{"x.server", "x.lyrics"}) {
			if (System.getProperty(server) == null) {
				System.setProperty(server, "http://127.0.0.1:9");
			}
		}
		Application app = app();
		DmcService service = Robolectric.buildService(DmcService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DmcService.class),
				service.onBind(null));
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (launcher == null) {
			launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		}
		ActivityInfo info = launcher.activityInfo;
		intent.setComponent(new ComponentName(info.packageName, info.name));
		controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
		idle(200);
		return controller.get();
	}

	/** Every media file the players open plays for the time. */
	public static void mediaLasting(final int millis) {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
				return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millis, 10);
			}
		});
	}

	/** The first view of the type in the tree, or null. */
	public static <T> T find(android.view.View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A field's value, private ones and those of superclasses included. */
	public static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// on to the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The system gives the surface view its surface, as the host's window would. */
	public static void giveSurface(android.view.SurfaceView view) {
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** Lets other threads and the main thread run until it is done, for six seconds at most. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			idle(100);
		}
	}

	/** Lets the main thread run what is due within the time. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private BrowserHost() {
	}
}
