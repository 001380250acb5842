/*
 * Stand-in for the phone's camera, not a rebuild of it: a Robolectric shadow of
 * android.hardware.Camera, registered in robolectric.properties. It reports a back camera (0)
 * and a front one (1) with the parameters a phone camera reports, and takePicture hands the JPEG
 * callback a real JPEG of a plain gradient at the picture size set at that moment.
 */
package com.valnelin.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
	// fewer than five effects that CameraView knows (none, mono), so the software effects run
	private static final String PARAMETERS = "preview-size=640x480;"
			+ "preview-size-values=1280x720,800x480,640x480,320x240;picture-size=1280x960;"
			+ "picture-size-values=2048x1536,1600x1200,1280x960,1280x720,800x600,640x480,320x240;"
			+ "flash-mode=auto;flash-mode-values=auto,on,off;focus-mode=auto;"
			+ "focus-mode-values=auto,continuous-picture,continuous-video;"
			+ "effect=none;effect-values=none,mono,negative,sepia,solarize";

	@RealObject
	private Camera camera;
	// as on a phone, each open starts from the defaults and getParameters hands out a copy
	private String parameters = PARAMETERS;

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		// Only facing is set; a real camera also reports its orientation.
		info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, camera));
		copy.unflatten(parameters);
		return copy;
	}

	@Implementation
	protected void setParameters(Camera.Parameters params) {
		parameters = params.flatten();
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		// A null shutter throws here, unlike Android, which accepts null.
		shutter.onShutter();
		Camera.Size size = getParameters().getPictureSize();
		int[] scene = new int[size.width * size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				scene[y * size.width + x] = Color.rgb(x * 255 / size.width, y * 255 / size.height, 128);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(scene, size.width, size.height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
