/*
 * Robolectric tests of start, shutter, camera switch and thumbnail, all run against the
 * ShadowPhoneCamera stub through Host. The saved JPEG's folder, name, size, EXIF orientation and
 * media-scan broadcast are checked, along with how the front camera's picture is turned and
 * mirrored and which existing file the thumbnail shows at start.
 */
package com.valnelin.kremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import com.valnelin.stubs.ShadowPhoneCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startOpensTheBackCameraOnceTheSurfaceIsReady() {
		MainActivity a = Host.start();
		// Camera 0 is the back camera in the stub.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(Host.camera(a)).isPreviewing());
	}

	/** A camera that lists no colour effects at all. */
	@Implements(Camera.class)
	public static class CameraWithoutEffects extends ShadowPhoneCamera {
		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters params = super.getParameters();
			// Removing the key leaves the parameters with no list of colour effects at all.
			params.remove("effect-values");
			return params;
		}
	}

	@Test
	@Config(shadows = CameraWithoutEffects.class)
	public void startOpensACameraThatListsNoEffects() {
		assertTrue(shadowOf(Host.camera(Host.start())).isPreviewing());
	}

	@Test
	public void shutterSavesTheJpegAndShowsItOnTheThumbnail() throws Exception {
		// a local clock after noon, where the 12-hour clock would name the picture by 1 to 11
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		MainActivity a = Host.start();
		File pic = Host.shoot(a);

		assertEquals(new File(Environment.getExternalStorageDirectory(), "capture"), pic.getParentFile());
		// Date, four spaces, then hour, minute and second separated by single spaces.
		Matcher name = Pattern.compile("^\\d{4}-\\d\\d-\\d\\d    (\\d\\d) \\d\\d \\d\\d\\.jpg$").matcher(pic.getName());
		assertTrue(pic.getName(), name.matches());
		// A 24-hour name gives 15 here, where a 12-hour one would give 3.
		assertTrue(pic.getName(), Integer.parseInt(name.group(1)) >= 12);
		Bitmap saved = BitmapFactory.decodeFile(pic.getPath());
		// The default picture size, as no size has been saved.
		assertEquals(640, saved.getWidth());
		assertEquals(480, saved.getHeight());
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
				new ExifInterface(pic.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
		// The first broadcast must be the media-scan request for the new file.
		Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(pic), scan.getData());
		Bitmap thumb = ((BitmapDrawable) a.thumbnailBtn.getDrawable()).getBitmap();
		// One eighth of the 640 by 480 picture.
		assertEquals(640 / 8, thumb.getWidth());
		assertEquals(480 / 8, thumb.getHeight());
	}

	@Test
	public void switchOpensTheFrontCameraWhosePicturesAreTurnedAndMirrored() throws Exception {
		MainActivity a = Host.start();
		a.findViewById(R.id.switchBtn).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(Host.camera(a)).isPreviewing());
		Bitmap pic = BitmapFactory.decodeFile(Host.shoot(a).getPath());
		// back to camera 0, since CameraView keeps the camera index in a static
		a.findViewById(R.id.switchBtn).performClick();

		// held in portrait: turned a quarter and mirrored, the scene's bottom right (red and
		// green at their highest) lands top left, and its top right (red alone) top right
		assertEquals(480, pic.getWidth());
		assertEquals(640, pic.getHeight());
		// Pixels a little in from the corners, where the colour is steady.
		int topLeft = pic.getPixel(2, 2);
		int topRight = pic.getPixel(477, 2);
		assertTrue(Color.red(topLeft) > 200 && Color.green(topLeft) > 200);
		// In the stub's scene red grows with x and green with y.
		assertTrue(Color.red(topRight) > 200 && Color.green(topRight) < 50);
	}

	@Test
	public void thumbnailShowsTheLatestPictureAndOpensIt() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "capture");
		// The files exist before start, so the thumbnail is chosen from them when the activity
		// starts.
		dir.mkdirs();
		File older = new File(dir, "older.jpg");
		File latest = new File(dir, "latest.jpg");
		for (File f : new File[] { older, latest }) {
			FileOutputStream out = new FileOutputStream(f);
			// The two widths differ, so the thumbnail's width tells which file was picked: 320 / 8
			// = 40 for the latest.
			Bitmap.createBitmap(f == older ? 640 : 320, 240, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		// The older file is dated a minute earlier.
		older.setLastModified(latest.lastModified() - 60000);
		MainActivity a = Host.start();

		assertEquals(320 / 8, ((BitmapDrawable) a.thumbnailBtn.getDrawable()).getBitmap().getWidth());
		a.thumbnailBtn.performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(latest), view.getData());
		assertEquals("image/*", view.getType());
	}
}
