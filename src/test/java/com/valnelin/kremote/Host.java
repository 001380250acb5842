package com.valnelin.kremote;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The host's part, for the start and the tests: what the phone's window system and its user do.
 */
final class Host {
	static MainActivity start() {
		// pictures are written on the calling thread, so a test reads them as soon as it has shot
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		// setup takes the activity through create, start and resume.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Robolectric makes no surface: emit it as the window system would once the view is laid out
		ShadowSurfaceView view = Shadow.extract(a.cv);
		// Sized to the laid-out view, as the window system would report it.
		view.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, a.cv.getWidth(), a.cv.getHeight());
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Camera camera(MainActivity a) {
		// Read by field name, so renaming CameraView's camera field breaks every test that uses
		// this.
		return ReflectionHelpers.getField(a.cv, "camera");
	}

	static File shoot(MainActivity a) throws InterruptedException {
		// CameraView ignores a shot less than a second after the one before, in any earlier test too
		Thread.sleep(1100);
		a.findViewById(R.id.shutterBtn).performClick();
		idle();
		// The file of the latest shot, as CameraView records it.
		return new File(a.cv.jpegPath);
	}
}
