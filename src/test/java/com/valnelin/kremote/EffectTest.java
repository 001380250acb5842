/*
 * Robolectric tests of the software colour effects. They check that choosing red-tint in the
 * effect list colours both the preview the CameraView draws and the saved JPEG, that a save held
 * back past the next shot keeps its own effect, that switching cameras ends the "filter" thread,
 * and that the native filter keeps or drops channels for each CustomEffect.Effect. The camera and
 * private fields are reached through Host and reflection.
 */
package com.valnelin.kremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.ListAdapter;

import com.valnelin.camera.filters.JniFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
	// one colour all over, Y 128, U 100, V 160: about red 172, green 115, blue 79
	private static byte[] frame(int w, int h) {
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) 128);
		// In NV21 the w*h luma bytes are followed by one interleaved V, U pair for every 2 by 2
		// pixel block, so 160 lands in V and 100 in U.
		for (int i = w * h; i < nv21.length; i += 2) {
			nv21[i] = (byte) 160;
			nv21[i + 1] = (byte) 100;
		}
		return nv21;
	}

	private static void assertRedOnly(int pixel) {
		// Loose bounds allow for JPEG loss, and the hex colour is the failure message.
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 100 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
	}

	@Test
	public void redTintFiltersThePreviewAndThePicture() throws Exception {
		MainActivity a = Host.start();
		a.effectBtn.performClick();
		Host.idle();
		ListAdapter effects = a.effectLv.getAdapter();
		// Row 2 is clicked below, so the list must hold five entries with red-tint third.
		assertEquals(5, effects.getCount());
		assertEquals("red-tint", effects.getItem(2));
		a.effectLv.getChildAt(2).findViewById(R.id.effect_img_btn).performClick();

		Camera camera = Host.camera(a);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One frame of exactly the preview size goes through the preview callback, and then only
		// the loopers of threads named "filter" are run, so the filtered frame exists before the
		// view is drawn.
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height));
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper.getThread().getName().equals("filter")) {
				shadowOf(looper).idle();
			}
		}
		Bitmap screen = Bitmap.createBitmap(a.cv.getWidth(), a.cv.getHeight(), Bitmap.Config.ARGB_8888);
		a.cv.draw(new Canvas(screen));
		// The centre pixel of the drawn view must show the tinted frame.
		assertRedOnly(screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));

		Bitmap pic = BitmapFactory.decodeFile(Host.shoot(a).getPath());
		// The stub's scene has red rising with x, about 191 at three quarters of the width, with
		// green near 127 and blue 128; the tint must leave red high and clear the other two.
		assertRedOnly(pic.getPixel(pic.getWidth() * 3 / 4, pic.getHeight() / 2));
	}

	@Test
	public void aPictureSavedAfterTheNextShotKeepsItsOwnEffect() throws Exception {
		MainActivity a = Host.start();
		a.effectBtn.performClick();
		Host.idle();
		// the saves wait, as behind a slow one, until both pictures are taken
		List<Runnable> saves = new ArrayList<Runnable>();
		// Each save task is queued in this list rather than run.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		a.effectLv.getChildAt(2).findViewById(R.id.effect_img_btn).performClick();
		File red = Host.shoot(a);
		// Row 0 is chosen before the second shot, so the first picture is saved only after the
		// effect has changed.
		a.effectLv.getChildAt(0).findViewById(R.id.effect_img_btn).performClick();
		Host.shoot(a);
		// Both saves run only now, in shot order.
		for (Runnable save : saves) {
			save.run();
		}

		Bitmap pic = BitmapFactory.decodeFile(red.getPath());
		assertRedOnly(pic.getPixel(pic.getWidth() * 3 / 4, pic.getHeight() / 2));
	}

	@Test
	public void switchingCameraInSoftwarePreviewEndsTheOldFilterThread() throws Exception {
		MainActivity a = Host.start();
		a.effectBtn.performClick();
		Host.idle();
		// Kept before switching, because the switch replaces the field.
		HandlerThread old = ReflectionHelpers.getField(a.cv, "filterThread");
		a.findViewById(R.id.switchBtn).performClick();
		// back to camera 0, since CameraView keeps the camera index in a static
		a.findViewById(R.id.switchBtn).performClick();

		// Waits up to two seconds for the thread to end.
		old.join(2000);
		assertFalse(old.isAlive());
	}

	@Test
	public void eachEffectKeepsItsChannels() {
		int[] out = new int[CustomEffect.Effect.values().length];
		for (CustomEffect.Effect effect : CustomEffect.Effect.values()) {
			Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
			// The effect's ordinal is the code passed to the native filter, here on a 2 by 2
			// frame.
			JniFilters.filter(frame(2, 2), 2, 2, bmp, effect.ordinal());
			out[effect.ordinal()] = bmp.getPixel(1, 1);
		}
		int none = out[CustomEffect.Effect.NONE.ordinal()];
		// NONE must give the colour stated for frame() to within 2 per channel.
		assertEquals(172, Color.red(none), 2);
		assertEquals(115, Color.green(none), 2);
		assertEquals(79, Color.blue(none), 2);
		int grey = out[CustomEffect.Effect.GREY.ordinal()];
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.red(grey), Color.blue(grey));
		// The single-channel effects must keep NONE's value in their channel exactly and zero the
		// other two.
		assertEquals(Color.rgb(Color.red(none), 0, 0), out[CustomEffect.Effect.RED_ONLY.ordinal()]);
		assertEquals(Color.rgb(0, Color.green(none), 0), out[CustomEffect.Effect.GREEN_ONLY.ordinal()]);
		assertEquals(Color.rgb(0, 0, Color.blue(none)), out[CustomEffect.Effect.BLUE_ONLY.ordinal()]);
	}
}
