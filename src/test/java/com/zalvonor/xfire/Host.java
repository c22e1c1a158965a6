package com.zalvonor.xfire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run, as Android does it and Robolectric does not: the launcher activity
 * started from the manifest, the manifest's screen orientation applied before onCreate, media info
 * for MediaPlayer, and a surface handed to the board.
 */
final class Host {

	/** Starts the manifest's launcher activity as Android does. */
	static ActivityController<? extends Activity> launch() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		app.registerActivityLifecycleCallbacks(new OrientationCallbacks());
		final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	static ActivityController<? extends Activity> start(final Intent intent) throws Exception {
		return Robolectric.buildActivity(
			Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** Starts the activity that the given one started last. */
	static ActivityController<? extends Activity> next(final Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Object field(final Object owner, final String name) throws Exception {
		final Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void idleMain(final long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Waits on real time, the loop's clock, running the main looper, until the state is reached. */
	static void awaitState(final int state, final long timeoutMs) throws InterruptedException {
		final long end = System.currentTimeMillis() + timeoutMs;
		while (GameBoard.gameState != state) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + GameBoard.gameState + ", not " + state);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static final class OrientationCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(final Activity activity, final Bundle state) {
			try {
				activity.setRequestedOrientation(activity.getPackageManager()
					.getActivityInfo(activity.getComponentName(), 0).screenOrientation);
			} catch (final PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override public void onActivityCreated(final Activity a, final Bundle b) {}
		@Override public void onActivityStarted(final Activity a) {}
		@Override public void onActivityResumed(final Activity a) {}
		@Override public void onActivityPaused(final Activity a) {}
		@Override public void onActivityStopped(final Activity a) {}
		@Override public void onActivitySaveInstanceState(final Activity a, final Bundle b) {}
		@Override public void onActivityDestroyed(final Activity a) {}
	}

	/**
	 * A surface that draws on a bitmap of the board's size. It gives frames at a device's pace, or
	 * one at a time while held, so a test can set up a frame between two of them. It starts held.
	 */
	static final class TestSurface implements SurfaceHolder {
		final Bitmap bitmap;
		private final Canvas canvas;
		private final Semaphore permits = new Semaphore(0);
		private final Semaphore posted = new Semaphore(0);
		private volatile boolean held = true;

		TestSurface(final int width, final int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		/** Stops the loop before its next frame. */
		void hold() throws InterruptedException {
			held = true;
			while (!permits.hasQueuedThreads())
				Thread.sleep(2);
			posted.drainPermits();
		}

		/** Lets the held loop draw the given number of frames, then holds it again. */
		void frames(final int count) throws InterruptedException {
			for (int i = 0; i < count; i++) {
				permits.release();
				posted.acquire();
				while (!permits.hasQueuedThreads())
					Thread.sleep(1);
			}
		}

		void release() {
			held = false;
			permits.release(2);
		}

		@Override
		public Canvas lockCanvas(final Rect dirty) {
			if (held)
				permits.acquireUninterruptibly();
			try {
				Thread.sleep(16);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return canvas;
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public void unlockCanvasAndPost(final Canvas c) {
			posted.release();
		}

		@Override public void addCallback(final Callback callback) {}
		@Override public void removeCallback(final Callback callback) {}
		@Override public boolean isCreating() { return false; }
		@Override public void setType(final int type) {}
		@Override public void setFixedSize(final int width, final int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(final int format) {}
		@Override public void setKeepScreenOn(final boolean screenOn) {}
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		@Override public Surface getSurface() { return null; }
	}
}
