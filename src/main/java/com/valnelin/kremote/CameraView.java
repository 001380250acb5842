/*
 * Runs an Android camera preview inside a SurfaceView, saves photos as JPEG files in a capture
 * folder on external storage, and keeps the host activity's thumbnail and orientation indicators
 * current through messages to its handler. The camera is opened and configured in surfaceChanged,
 * and it is released in surfaceDestroyed and before every reopen. In direct mode the camera draws
 * straight to the surface. In manual mode, preview buffers are passed one at a time to a filter
 * thread, and the resulting bitmaps are drawn in onDraw. A shot goes from takePicture to
 * onPictureTaken, which may filter the JPEG, and then to a WriteFileTask that orients and saves
 * the file, builds a thumbnail and triggers the media scan and a success animation. Static fields
 * keep the chosen camera, effect, preview mode and last shot time across instances, and setRoll
 * supplies the roll that the orientation helpers read.
 */
package com.valnelin.kremote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valnelin.camera.filters.JniFilters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CameraView extends SurfaceView implements
		SurfaceHolder.Callback, PictureCallback, Disposable, PreviewCallback, OnLongClickListener {

	private static final String TAG = "CameraView";
	/**
	 * Minimum gap in milliseconds between two accepted shots, checked in takePicture.
	 */
	private static final long takePicLimit = 1000;
	/**
	 * Static, so the switch to the self-drawn, filtered preview made in getEffects outlives this
	 * view and decides how surfaceChanged and switchCamera reopen the camera.
	 */
	private static boolean isMannualPreview = false;
	/**
	 * Last hardware color effect set by changeColorEffect; loadSettings reapplies it on each
	 * camera open when the camera lists it.
	 */
	private static String curEffect = Camera.Parameters.EFFECT_NONE;
	/**
	 * Index passed to Camera.open when more than one camera exists; switchCamera toggles it
	 * between 0 and 1.
	 */
	private static int curCamIndex = 0;
	/**
	 * Time of the last accepted shot in milliseconds, -1 before any shot.
	 */
	private static long lastTimeTakePic = -1;
	List<String> effects;
	MainActivity mainActiviy;
	/**
	 * Preview size read back from the camera by loadSettings, used to size the filter callback's
	 * frames.
	 */
	Camera.Size mPreviewSize;
	/**
	 * Supported preview sizes of the open camera, searched and possibly re-sorted by
	 * getBestPreviewSize.
	 */
	List<Camera.Size> sizes;
	List<String> supportedFlashModes;
	List<Camera.Size> picSizes;

	/**
	 * Surface size from the last surfaceChanged, used to pick the preview size and to scale drawn
	 * frames.
	 */
	int screenWidth, screenHeight;
	/**
	 * Reused holder for Camera.getCameraInfo results, filled before checking which way the current
	 * camera faces.
	 */
	Camera.CameraInfo info = new Camera.CameraInfo();
	private Paint paint;
	private SoundPool soundPool;
	private int shutterSoundId;
	/**
	 * Manual-preview pipeline: the callback holds the buffer and bitmap queues, and filterHandler
	 * runs it on filterThread's looper; all three are replaced on each manual start.
	 */
	private FilterHandlerCallback callback;
	private HandlerThread filterThread;
	private Handler filterHandler;
	/**
	 * Latest capture thumbnail, cleared or replaced after each save and by updateThumbNailImage,
	 * with the activity told through message 102.
	 */
	public Bitmap thumbnail;

	private SurfaceHolder holder;
	private Camera camera;

	private int numOfCameras = 0;
	/**
	 * Device roll from setRoll, compared against ±45 and ±135 by the orientation helpers.
	 */
	private float roll;
	private int lastOrient = -1;
	/**
	 * Software effect applied to captured pictures in manual preview mode, set by
	 * changeColorEffect.
	 */
	CustomEffect.Effect effect = CustomEffect.Effect.NONE;
	/**
	 * Filtered bitmap of the latest manual-mode shot, or null for an unfiltered one; each
	 * WriteFileTask copies it when constructed.
	 */
	private Bitmap filteredPic;
	/**
	 * Path of the newest capture: taken from the capture folder by updateThumbNailImage and set to
	 * each new file by onPictureTaken.
	 */
	String jpegPath;
	/**
	 * Front-camera drawing matrix, built on the first front frame drawn and reused after.
	 */
	Matrix frontMat=null;
	/**
	 * Only registers for surface events and loads the shutter sound; the camera is opened later,
	 * in surfaceChanged, once the surface size is known.
	 */
	public CameraView(MainActivity context) {
		super(context);
		mainActiviy = context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		shutterSoundId = soundPool.load(mainActiviy, R.raw.shutter, 1);
		updateThumbNailImage();
	}

	/**
	 * Finds the newest file in the capture folder and makes it the current jpegPath, clears
	 * thumbnail and posts message 102 so the activity can rebuild it.
	 */
	public void updateThumbNailImage() {
		File sdcard = Environment.getExternalStorageDirectory()
				.getAbsoluteFile();
		if (sdcard != null) {
			File capDir = new File(sdcard, "capture");
			if (capDir != null) {
				File[] files = capDir.listFiles();

				// listFiles gives null when the folder is absent, so a missing folder and an empty
				// one both take the else branch and clear jpegPath.
				if ((files != null) && files.length >= 1) {
					List<File> filesSorted = new ArrayList<File>(files.length);
					for (File file : files) {
						filesSorted.add(file);
					}
					// Descending by modification time, so index 0 is the newest; files changed at
					// 5000 and 9000 ms sort as 9000 then 5000.
					Collections.sort(filesSorted, new Comparator<File>() {

						@Override
						public int compare(File lhs, File rhs) {
							long diff = lhs.lastModified() - rhs.lastModified();
							if (diff > 0)
								return -1;
							else if (diff < 0)
								return 1;
							return 0;
						}
					});
					if (files != null && files.length > 0) {
						jpegPath = filesSorted.get(0).getAbsolutePath();
						thumbnail = null;
						mainActiviy.handler.sendEmptyMessage(102);
						Log.e(TAG, "update thumbnail message sent path:"
								+ jpegPath);
					}
				}

				else {
					jpegPath = null;
					thumbnail = null;
					mainActiviy.handler.sendEmptyMessage(102);
				}

			}
		}
	}

	/**
	 * Applies the mode only if the open camera lists it, then mirrors it into
	 * mainActiviy.flashMode, which loadSettings reapplies on each reopen; an unlisted mode leaves
	 * the flash setting unchanged.
	 */
	public void changeFlashMode(String mode) {
		if (camera != null) {
			Parameters param = camera.getParameters();
			supportedFlashModes = param.getSupportedFlashModes();
			if (supportedFlashModes != null && supportedFlashModes.size() > 0) {
				for (String flashMode : supportedFlashModes) {
					if (flashMode.equals(mode)) {
						param.setFlashMode(flashMode);
						mainActiviy.flashMode = flashMode;
						break;
					}
				}
			}
			camera.setParameters(param);
		}
	}

	/**
	 * Returns the smaller half of the supported picture sizes plus the middle one, ascending by
	 * width plus height, or null with no open camera.
	 */
	public List<Camera.Size> getSupportedPicSizes() {
		if (camera != null) {
			Parameters param = camera.getParameters();
			List<Camera.Size> sizes = param.getSupportedPictureSizes();

			// Sorts the list returned by the parameters object in place.
			Collections.sort(sizes, new Comparator<Size>() {

				@Override
				public int compare(Size lhs, Size rhs) {
					return lhs.height + lhs.width - (rhs.height + rhs.width);
				}
			});

			List<Camera.Size> smallResolutions = new ArrayList<Camera.Size>();
			// The inclusive bound keeps indices 0 to size/2, so 7 sizes keep indices 0 to 3, four
			// sizes.
			for (int i = 0; i <= sizes.size() / 2; i++) {
				smallResolutions.add(sizes.get(i));
			}

			if (android.os.Build.MODEL.equals("GT-I8552")) {
				// keep only sizes matching the screen aspect ratio
				double ratio = (double) screenWidth / (double) screenHeight;
				List<Camera.Size> sameRatioSizes = new ArrayList<Camera.Size>();
				for (Camera.Size size : smallResolutions) {
					// With a 1280x720 surface (ratio 1.78), 1920x1080 passes, while 800x480 (1.67)
					// misses by 0.11 and is dropped.
					if (Math.abs((double) size.width / (double) size.height
							- ratio) < 0.1) {
						sameRatioSizes.add(size);
					}
				}
				return sameRatioSizes;
			}

			return smallResolutions;

		}
		return null;
	}

	/**
	 * Sets the picture size only when it equals a listed size (Camera.Size compares width and
	 * height); parameters are written back either way.
	 */
	public void changePicRes(Camera.Size size) {
		if (camera != null) {
			Parameters param = camera.getParameters();
			List<Camera.Size> sizes = param.getSupportedPictureSizes();
			if (sizes != null && sizes.size() > 0) {
				for (Camera.Size s : sizes) {
					if (size.equals(s)) {
						param.setPictureSize(size.width, size.height);
					}
				}
			}
			camera.setParameters(param);
		}
	}

	/**
	 * Keeps supported hardware effects whose names are in a fixed known set and logs the rest.
	 */
	public List<String> getEffects() {
		List<String> ret = new ArrayList<String>();
		if (effects != null && effects.size() > 0) {
			for (int i = 0; i < effects.size(); i++) {
				String temp = effects.get(i);
				Log.e("effects", temp);
				if (temp
						.equals(android.hardware.Camera.Parameters.EFFECT_NONE)) {
					ret.add(temp);
				} else if (temp
						.equals(android.hardware.Camera.Parameters.EFFECT_MONO)) {
					ret.add(temp);
				} else if (temp.equals("point-blue")) {
					ret.add(temp);
				} else if (temp.equals("point-red-yellow")) {
					ret.add(temp);
				} else if (temp.equals("point-green")) {
					ret.add(temp);
				} else if (temp.equals("red-tint")) {
					ret.add(temp);
				} else if (temp.equals("green-tint")) {
					ret.add(temp);
				} else if (temp.equals("blue-tint")) {
					ret.add(temp);
				} else {
					Log.e("effects", "i do not know:" + temp);
				}
			}
		}
		// With fewer than five known hardware effects, the camera is reopened in manual preview
		// and the software effect names replace the hardware list; a camera offering only none and
		// mono gets the custom list.
		if (ret.size() < 5) {
			// custom rgb data

			stopCurrentPreview();
			startPreview(getHolder());
			isMannualPreview = true;
			ret = CustomEffect.getCustomEffects();
		}
		return ret;
	}

	/**
	 * In manual preview the name selects the software effect that onPictureTaken applies;
	 * otherwise it becomes the hardware effect, remembered in curEffect, which needs an open
	 * camera.
	 */
	public void changeColorEffect(String s) {
		if (isMannualPreview) {
			effect = CustomEffect.getEffectByName(s);
		} else {
			Parameters param = camera.getParameters();
			param.setColorEffect(s);
			camera.setParameters(param);
			curEffect = s;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(TAG, "surfaceCreated" + camera);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e(TAG, "surfaceChanged, width:" + width + " height:" + height);
		// Records the surface size and reopens the camera in the current preview mode, so every
		// size change releases and reopens it.
		screenWidth = width;
		screenHeight = height;
		stopCurrentPreview();
		if (!isMannualPreview) {
			startPreview();
		} else {
			startPreview(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera and quits the filter thread when the surface goes away.
		stopCurrentPreview();
		Log.e(TAG, "surfaceDestroyed");
	}

	@SuppressLint("InlinedApi")
	private void loadSettings() {
		Parameters param = camera.getParameters();
		sizes = camera.getParameters().getSupportedPreviewSizes();
		mPreviewSize = getBestPreviewSize(screenWidth, screenHeight);
		if (mPreviewSize != null)
			param.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		effects = param.getSupportedColorEffects();
		if (effects != null && effects.contains(curEffect)) {
			param.setColorEffect(curEffect);
		}
		supportedFlashModes = param.getSupportedFlashModes();
		picSizes = param.getSupportedPictureSizes();
		// check and set
		if (supportedFlashModes != null && supportedFlashModes.size() > 0) {

			for (String flashMode : supportedFlashModes) {
				if (flashMode.equals(mainActiviy.flashMode)) {
					param.setFlashMode(flashMode);
				}
			}
		}
		// Set without checking the supported list; a rejected value surfaces as the
		// RuntimeException caught below.
		param.setPictureSize(mainActiviy.width, mainActiviy.height);

		List<String> supportedFocusMode = param.getSupportedFocusModes();

		if (supportedFocusMode != null && supportedFocusMode.size() > 0) {
			boolean isSet = false;
			// Continuous-picture focus is preferred from API 14, continuous-video is the fallback,
			// and otherwise the camera's default focus mode stays.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& supportedFocusMode
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				isSet = true;
				Log.e(TAG, "set continuos focus pic mode succeed!");
			}
			if (!isSet
					&& supportedFocusMode
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				Log.e(TAG, "set continuos focus vid mode succeed!");
			}
		}
		try {
			camera.setParameters(param);
			// Read back so mPreviewSize reflects what the camera accepted; if setParameters
			// throws, the computed best size stays.
			mPreviewSize = camera.getParameters().getPreviewSize();
		} catch (RuntimeException e) {
			Log.e(TAG, "set parameters fail");
			e.printStackTrace();
		}
	}

	/**
	 * Direct preview: the camera draws into this view's holder with no frame callbacks.
	 */
	private void startPreview() {

		// The camera count is refreshed on each open, and switchCamera relies on it.
		numOfCameras = Camera.getNumberOfCameras();
		Log.e(TAG, "num of cameras:" + numOfCameras + " cur cam:" + curCamIndex);
		if (numOfCameras > 1) {
			camera = Camera.open(curCamIndex);
		} else {
			camera = Camera.open();
		}
		loadSettings();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	private void stopCurrentPreview() {

		if (camera != null) {
			// The callback is cleared before stopping and releasing, and camera is set to null,
			// which takePicture and changeFlashMode check.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The filter thread of a manual preview ends with it; the next one starts its own.
		if (filterThread != null) {
			filterThread.quit();
		}
	}

	/*
	 * preview drawn by this view itself, with frames filtered on a
	 * separate thread
	 */
	private void startPreview(SurfaceHolder holder) {
		numOfCameras = Camera.getNumberOfCameras();
		Log.e(TAG, "num of cameras:" + numOfCameras + " cur cam:" + curCamIndex);
		if (numOfCameras > 1) {
			camera = Camera.open(curCamIndex);
		} else {
			camera = Camera.open();
		}
		loadSettings();
		// Turns on onDraw for this SurfaceView, which is where filtered frames are drawn.
		setWillNotDraw(false);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A new filter thread per start; stopCurrentPreview quits the previous one.
		filterThread = new HandlerThread("filter");
		filterThread.start();

		// Sized from the preview size loadSettings read back, so loadSettings must run first.
		callback = new FilterHandlerCallback(mPreviewSize.width,
				mPreviewSize.height, this);
		filterHandler = new Handler(filterThread.getLooper(), callback);
		paint = new Paint();
		// Only one buffer is queued here; onPreviewFrame swaps each filled buffer for a free one
		// from the pool, so the camera holds one buffer at a time.
		camera.setPreviewCallbackWithBuffer(this);
		camera.addCallbackBuffer(callback.availableBuffers.pollFirst());
		camera.startPreview();

	}

	private void showSwitchAnimation() {
		// Spins the switch icon half a turn over 400 ms and hides it when the animation ends.
		RotateAnimation ra = new RotateAnimation(0.0f, 180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(400);
		((ImageView) mainActiviy.bigSwitchView).setImageResource(R.drawable.big_switch);
		mainActiviy.bigSwitchView.setVisibility(View.VISIBLE);
		mainActiviy.bigSwitchView.startAnimation(ra);

		ra.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mainActiviy.bigSwitchView.setVisibility(View.INVISIBLE);

			}
		});

	}

	public void switchCamera(boolean needAnimation) {
		// Acts only when the last open counted exactly two cameras; toggles curCamIndex and
		// reopens in the current preview mode.
		if (numOfCameras == 2) {
			if (needAnimation) {
				showSwitchAnimation();
			}
			stopCurrentPreview();

			if (CameraView.curCamIndex == 0) {
				CameraView.curCamIndex = 1;
			} else {
				CameraView.curCamIndex = 0;
			}
			if (!isMannualPreview) {
				startPreview();
			} else {
				startPreview(getHolder());
			}
		}
	}

	public void takePicture() {
		if (camera == null) {
			Log.e(TAG, "focus null");
			return;
		}
		long curTime = System.currentTimeMillis();
		if (lastTimeTakePic == 0) {
			return;
		}
		// Presses within takePicLimit of the last accepted shot are dropped: one 600 ms after is
		// ignored, one 1200 ms after goes ahead.
		if (curTime - lastTimeTakePic < takePicLimit) {
			Log.e(TAG, "shutter button pressed too fast, interval:"
					+ (curTime - lastTimeTakePic) + "ms");
			return;
		}
		if (lastTimeTakePic == -1)
			lastTimeTakePic = 0;
		lastTimeTakePic = curTime;

		// The shutter callback plays the loaded sound, no raw callback is requested, and the JPEG
		// arrives in onPictureTaken.
		camera.takePicture(new ShutterCallback() {

			@Override
			public void onShutter() {
				soundPool.play(shutterSoundId, 1.0f, 0.5f, 0, 0, 1.0f);
			}
		}, null, this);

		Log.e("camera", "focus");
	}

	/**
	 * Exact match of the surface size, or 1280x720 on the SM-N910U model, else the supported size
	 * with the largest width plus height.
	 */
	private Camera.Size getBestPreviewSize(int width, int height) {
		Camera.Size result = null;
		if ("SM-N910U".equals(Build.MODEL)) {
			for (Size size : sizes) {
				if (size.width == 1280 && size.height == 720) {
					result = size;
					break;
				}
			}
		} else {
			for (Size size : sizes) {
				if (size.width == width && size.height == height) {
					result = size;
					break;
				}
			}
		}
		if (result == null) {
			// Descending by width plus height, in place on the sizes field: 640x480 (1120) and
			// 1920x1080 (3000) order as 1920x1080 first.
			Collections.sort(sizes, new Comparator<Size>() {

				@Override
				public int compare(Size lhs, Size rhs) {
					int left = lhs.width + lhs.height;
					int right = rhs.width + rhs.height;
					return right - left;
				}
			});
			result = sizes.get(0);
		}
		return result;

	}

	/**
	 * Names the file by capture time in the capture folder, filters it in manual mode, hands the
	 * bytes to a background WriteFileTask and restarts the preview, which the camera stops after a
	 * picture.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPictureTaken(final byte[] data, Camera mCamera) {
		File f = new File(Environment.getExternalStorageDirectory(), "capture");
		if (data != null) {
			Log.e(TAG, "" + data.length);
		} else {
			Log.e(TAG, " no data available");
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		String date = sDateFormat.format(new Date());
		String str = f.getAbsolutePath() + "/" + date + ".jpg";
		// Colons are turned into spaces because the time format puts them in the file name. HH is
		// the 24-hour clock, so a morning and an evening shot at the same clock time keep apart.
		str = str.replace(':', ' ');
		jpegPath = str;
		try {
			if (!f.exists()) {
				if (f.mkdir()) {
					Log.e("file", "make dir suc");
				} else {
					Log.e("file", "make dir fail");
				}
			}
			Log.e("file", str);
			// The decoded bitmap goes through JniFilters.rgbFilter with the current effect's
			// ordinal and is kept as filteredPic; it must be set before data2file, whose task
			// copies the field when created.
			if (isMannualPreview) {
				Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				JniFilters.rgbFilter(temp.getWidth(), temp.getHeight(), temp, effect.ordinal());
				filteredPic = temp;
				
			} else {
				filteredPic = null;
			}
			data2file(data, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCamera.startPreview();

	}

	/**
	 * Consumes long clicks without acting on them.
	 */
	@Override
	public boolean onLongClick(View v) {

		return true;
	}

	/**
	 * Saves one shot off the UI thread, sets the thumbnail and notifies the activity; params[0] is
	 * the target path.
	 */
	private class WriteFileTask extends AsyncTask<String, Integer, Void> {
		private byte[] data;
		// This shot's filtered bitmap, taken now, since the next shot replaces the view's field
		// before this task may run.
		private Bitmap filteredPic = CameraView.this.filteredPic;

		public WriteFileTask(byte[] i_data) {
			data = i_data;
		}

		@Override
		protected Void doInBackground(String... params) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(params[0]);
				// Facing is checked only with more than one camera, so a single camera takes the
				// back-camera branch.
				if (numOfCameras > 1) {
					Camera.getCameraInfo(curCamIndex, info);
				}
				if (numOfCameras > 1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Front shots are rotated by getfrontOrient degrees, mirrored and re-encoded
					// as JPEG at quality 100 instead of writing the raw bytes.
					int deviceOrient = getfrontOrient();
					Bitmap original;
					if(filteredPic==null){
						original = BitmapFactory.decodeByteArray(data, 0, data.length);
					}else{
						original = filteredPic;
					}
					Matrix m = new Matrix();
					// rotate resets the matrix with setRotate, so it must come before mirror,
					// which appends the flip.
					rotate(m, deviceOrient);
					mirror(m);
					Bitmap pic = Bitmap.createBitmap(original, 0, 0, original.getWidth(),
							original.getHeight(), m, true);
					if (thumbnail != null)
						thumbnail.recycle();
					// The thumbnail is 256 pixels wide at the same aspect ratio: a 1920x1080
					// picture gives 256x144.
					Bitmap temp = Bitmap.createScaledBitmap(original, 256, original.getHeight()*256/original.getWidth(), false);
					Matrix tm = new Matrix();
					int thubRotate = getfrontThumbnailOrient();
					Log.e("View", "thumb rotate:" + thubRotate);
					rotate(tm,thubRotate);
					mirror(tm);
					thumbnail = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
							temp.getHeight(), tm, true);
					temp.recycle();
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					pic.recycle();
					original.recycle();
					Log.e("View", "front,dev:" + deviceOrient);
				} else {
					// Back shots write the camera's JPEG bytes unchanged, or the filtered bitmap
					// re-encoded at quality 100.
					if(filteredPic==null){
						fos.write(data);	
					}
					else{
						filteredPic.compress(CompressFormat.JPEG, 100, fos);
					}
					
					fos.flush();
					fos.close();
					if (thumbnail != null)
						thumbnail.recycle();
					thumbnail = null;
					// The thumbnail comes from the file's embedded EXIF thumbnail when present,
					// and a filtered shot replaces it with a scaled copy of the filtered bitmap.
					ExifInterface ex = new ExifInterface(params[0]);
					byte[] buf = ex.getThumbnail();
					if (buf != null) {
						thumbnail = BitmapFactory.decodeByteArray(buf, 0,
								buf.length);
					}
					String orientationInExif = ex
							.getAttribute(ExifInterface.TAG_ORIENTATION);
							
					Log.e("View", "pic:" + orientationInExif);

					// Orientation is recorded as an EXIF tag rather than by rotating pixels, and
					// skipped when getOrient gives ORIENTATION_UNDEFINED.
					int deviceOrient = getOrient();
					if (deviceOrient != ExifInterface.ORIENTATION_UNDEFINED) {
						ex.setAttribute(ExifInterface.TAG_ORIENTATION,
								"" + deviceOrient);
						ex.saveAttributes();
					}
					
					if(filteredPic!=null){
						thumbnail = Bitmap.createScaledBitmap(filteredPic, 256, filteredPic.getHeight()*256/filteredPic.getWidth(), false);
					}
					Log.e("View", "back,dev:" + deviceOrient);
				}

				// Media scan, message 102 for the thumbnail, then on the UI thread the countdown
				// image is hidden and the success image on bigSwitchView is animated and hidden
				// 250 ms later.
				galleryAddPic(params[0]);

				Message message = mainActiviy.handler.obtainMessage();
				message.what = 102;
				message.sendToTarget();
				mainActiviy.handler.post(new Runnable() {

					@Override
					public void run() {
						mainActiviy.handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (mainActiviy.countDownImage.getVisibility() == View.VISIBLE) {
									mainActiviy.countDownImage
											.setVisibility(View.INVISIBLE);
								}
								final ImageView v = (ImageView) mainActiviy.bigSwitchView;
								v.setVisibility(View.VISIBLE);
								v.setImageResource(R.drawable.succeed);
								v.invalidate();
								Animation anim = AnimationUtils.loadAnimation(
										mainActiviy, R.anim.succeed_anim);
								v.startAnimation(anim);
								mainActiviy.handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										v.setVisibility(View.INVISIBLE);

									}
								}, 250);
							}
						}, 0);
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

	}

	private void data2file(byte[] data, String path) throws Exception {

		// Starts a WriteFileTask for one shot and returns without waiting for it.
		new WriteFileTask(data).execute(path);
	}

	private void galleryAddPic(String mCurrentPhotoPath) {
		// Asks the media scanner to index the saved file through a broadcast carrying its file
		// URI.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mainActiviy.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void release() {
		// Frees only the shutter sound; the camera is released through the surface callbacks.
		soundPool.unload(shutterSoundId);
		soundPool.release();

	}

	/**
	 * Roll from -45 to 45 gives ROTATE_90, -135 to -45 ROTATE_180, beyond ±135 ROTATE_270, 45 to
	 * 135 UNDEFINED; bounds are strict, so exactly 45 or -135 falls to the ROTATE_90 default.
	 */
	public int getOrient() {

		int ret = ExifInterface.ORIENTATION_ROTATE_90;
		if (-45 < roll && roll < 45) {
			ret = ExifInterface.ORIENTATION_ROTATE_90;
		}
		if (-45 > roll && roll > -135) {
			ret = ExifInterface.ORIENTATION_ROTATE_180;
		}
		if (roll < -135 || roll > 135) {
			ret = ExifInterface.ORIENTATION_ROTATE_270;
		}
		if (roll > 45 && roll < 135) {
			ret = ExifInterface.ORIENTATION_UNDEFINED;
		}
		return ret;
	}

	/**
	 * Same roll ranges as getOrient, given as degrees for front shots: 270, 180, 90 and 0
	 * respectively, with 90 on the exact bounds.
	 */
	public int getfrontOrient() {

		int ret = 90;
		if (-45 < roll && roll < 45) {
			ret = 270;
		}
		if (-45 > roll && roll > -135) {
			ret = 180;
		}
		if (roll < -135 || roll > 135) {
			ret = 90;
		}
		if (roll > 45 && roll < 135) {
			ret = 0;
		}
		return ret;
	}

	public int getfrontThumbnailOrient() {

		// Returns 0 in every range, so front thumbnails are mirrored but not rotated.
		int ret = 0;
		if (-45 < roll && roll < 45) {
			ret = 0;
		}
		if (-45 > roll && roll > -135) {
			ret = 0;
		}
		if (roll < -135 || roll > 135) {
			ret = 0;
		}
		if (roll > 45 && roll < 135) {
			ret = 0;
		}
		return ret;
	}

	public int getOrientation() {
		// Roll from -45 to 45 gives ROTATION_0, -135 to -45 ROTATION_270, beyond ±135
		// ROTATION_180, 45 to 135 ROTATION_90, and the exact bounds give ROTATION_0.
		int ret = Surface.ROTATION_0;
		if (-45 > roll && roll > -135) {
			ret = Surface.ROTATION_270;
		}
		if (roll < -135 || roll > 135) {
			ret = Surface.ROTATION_180;
		}
		if (roll > 45 && roll < 135) {
			ret = Surface.ROTATION_90;
		}
		if (-45 < roll && roll < 45) {
			ret = Surface.ROTATION_0;
		}
		return ret;
	}

	public void setRoll(float r) {
		// When the rotation bucket changes, message 105 carries the old one in arg1 and the new in
		// arg2; roll moving from 10 to 60 sends ROTATION_0 and ROTATION_90.
		lastOrient = getOrientation();
		roll = r;
		int curOrient = getOrientation();
		if (lastOrient != curOrient) {
			Message m = mainActiviy.handler.obtainMessage();
			m.what = 105;
			m.arg1 = lastOrient;
			m.arg2 = curOrient;
			m.sendToTarget();

		}
	}

	/*
	 * 调用setRotate，即旋转degree角度
	 * 
	 * @return 传入的矩阵
	 */
	private Matrix rotate(Matrix in, int degree) {

		// setRotate replaces any earlier transform and rotates about the origin.
		in.setRotate(degree);

		return in;
	}
	private Matrix mirror(Matrix in) { // 左右翻转
		Matrix m = new Matrix();
		m.setValues(new float[] { -1, 0, 0,
				0, 1, 0,
				0, 0, 1 });
		// postConcat applies the flip after the existing transform, turning x into -x;
		// Bitmap.createBitmap then shifts the result back into positive coordinates.
		in.postConcat(m);

		return in;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Log.e(TAG, "getting frame data");
		byte[] buffer = callback.availableBuffers.pollFirst();
		// With no free buffer the frame is dropped and the same buffer goes straight back to the
		// camera.
		if (buffer == null) {
			Log.e(TAG, "no buffer available?");
			cam.addCallbackBuffer(data);
		} else {
			// The filled buffer belongs to the filter thread from here on; a PROCESS message wakes it to
			// process framesToDisplay.
			callback.framesToDisplay.addLast(data);
			filterHandler.sendEmptyMessage(FilterHandlerCallback.PROCESS);
			cam.addCallbackBuffer(buffer);
			
			// A redraw is requested only when a filtered bitmap is waiting, which onDraw takes
			// from that queue.
			if(callback.bmpsToDisplay.peekFirst()!=null){
				invalidate();
			}
		}
		
	}
	public void updateInfo(){
		// Refreshes info for the current camera index.
		Camera.getCameraInfo(curCamIndex, info);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the next filtered bitmap, if any, scaled to the surface, then returns it for
		// reuse; with none ready nothing is drawn.
		Bitmap bmp = callback.bmpsToDisplay.pollFirst();
		if (bmp != null) {
			Camera.getCameraInfo(curCamIndex,info);
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				//front should mirror
				Log.e("onDraw","onDraw is called");
				// Scaling to the surface, flipping y, shifting by the height, rotating 180 and
				// shifting by width and height nets a horizontal mirror: scaled point (X, Y) lands
				// at (W - X, Y), so corner (0, 0) goes to (W, 0).
				if(frontMat==null){
					frontMat=new Matrix();
					frontMat.setRectToRect(new RectF(0,0,bmp.getWidth(),bmp.getHeight()), new RectF(0,0,screenWidth,screenHeight), Matrix.ScaleToFit.FILL);
					Log.e("matrixIt","org width:"+bmp.getWidth()+",org height:"+bmp.getHeight());
					Log.e("matrixIt","dst width:"+screenWidth+",dst height:"+screenHeight);
					Matrix mirror = new Matrix();
					mirror.setValues(new float[] { 1, 0, 0, // 不改变
							0, -1, 0, // y轴翻转
							0, 0, 1 }); 
					frontMat.postConcat(mirror);
					frontMat.postTranslate(0, screenHeight);
					frontMat.postRotate(180);
					frontMat.postTranslate(screenWidth, screenHeight);
					// The mapped corners and center are only logged.
					float[] src = new float[]{0,0,bmp.getWidth(),bmp.getHeight(),bmp.getWidth()/2f,bmp.getHeight()/2f};
					float[] dst = new float[6];
					frontMat.mapPoints(dst, src );
					Log.e("matrixIt","points mapped to:,x1:"+dst[0]+",y1:"+dst[1]+",x2:"+dst[2]+",y2:"+dst[3]+",x3:"+dst[4]+",y3:"+dst[5]);
				}
				canvas.drawBitmap(bmp, frontMat, paint);
				
			}else{
				canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(),
						bmp.getHeight()), new Rect(0, 0, screenWidth,
						screenHeight), paint);
			}
			
			// Returned to availableBmps so the bitmap can be reused.
			callback.availableBmps.addLast(bmp);
		}
	}

}
