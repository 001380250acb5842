/*
 * Robolectric tests of the flash and picture-size menus. A choice must be written to the "xcam"
 * preferences, applied to the camera and read back on the next start. A recycled flash row must
 * show and apply its new mode, and the size menu must offer the smaller sizes, with the chosen one
 * used for the next picture.
 */
package com.valnelin.kremote;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The same preferences MainActivity reads at start.
	 */
	private SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("xcam", Context.MODE_PRIVATE);

	@Test
	public void flashOffIsSavedAppliedAndRestoredAtStart() {
		// "on", as an earlier run left it, so that each step below changes the camera
		prefs.edit().putString("flashMode", "on").commit();
		MainActivity a = Host.start();
		// The saved "on" must reach the camera at start.
		assertEquals("on", Host.camera(a).getParameters().getFlashMode());
		// Opens the flash menu; row 1 is "off".
		a.flashModeBtn.performClick();
		Host.idle();
		((RadioButton) a.flashLv.getChildAt(1).findViewById(R.id.list_radio)).performClick();

		assertEquals("off", prefs.getString("flashMode", null));
		assertEquals("off", Host.camera(a).getParameters().getFlashMode());
		// A second start must read the saved "off".
		assertEquals("off", Host.camera(Host.start()).getParameters().getFlashMode());
	}

	@Test
	public void aReusedFlashRowShowsAndAppliesItsNewMode() {
		MainActivity a = Host.start();
		ListAdapter modes = a.flashLv.getAdapter();
		// the list hands the row it made for "on" back to be filled for "off"
		View row = modes.getView(1, modes.getView(0, null, a.flashLv), a.flashLv);
		// The row shows the flash_off string resource, not the raw mode value.
		assertEquals(a.getString(R.string.flash_off), ((TextView) row.findViewById(R.id.list_text)).getText().toString());
		((RadioButton) row.findViewById(R.id.list_radio)).performClick();
		assertEquals("off", prefs.getString("flashMode", null));
	}

	@Test
	public void aChosenSizeIsSavedAndTheNextPictureHasIt() throws Exception {
		MainActivity a = Host.start();
		a.findViewById(R.id.pic_res_Btn).performClick();
		Host.idle();
		ListView sizes = (ListView) a.findViewById(R.id.pic_res_menu);
		// the smaller half of the camera's seven sizes, by width plus height
		String[] offered = { "320×240", "640×480", "800×600", "1280×720" };
		assertEquals(offered.length, sizes.getChildCount());
		for (int i = 0; i < offered.length; i++) {
			assertEquals(offered[i], ((TextView) sizes.getChildAt(i).findViewById(R.id.tt_list_text)).getText().toString());
		}
		((RadioButton) sizes.getChildAt(2).findViewById(R.id.tt_list_radio)).performClick();

		assertEquals(800, prefs.getInt("pic_width", 0));
		assertEquals(600, prefs.getInt("pic_height", 0));
		File pic = Host.shoot(a);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the image bounds, not the pixels.
		BitmapFactory.decodeFile(pic.getPath(), bounds);
		assertEquals(800, bounds.outWidth);
		assertEquals(600, bounds.outHeight);
	}
}
