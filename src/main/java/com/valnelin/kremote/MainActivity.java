/*
 * Builds the camera screen around a CameraView. It reads the saved picture size and flash mode
 * from the "xcam" preferences, wires the buttons and drop-down menus to the camera, and runs a
 * main-thread Handler that other code drives by message code: 100 takes a picture, 101 switches
 * camera, 102 refreshes the thumbnail and 105 turns the menus. The handler must exist before the
 * CameraView is built. The ListenerServ recorder and the accelerometer listener run only between
 * onResume and onPause, and the accelerometer feeds the device roll to the CameraView. The effect
 * and size lists are filled on first use, and onDestroy releases the camera view.
 */
package com.valnelin.kremote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valnelin.ui.RotateLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements SensorEventListener {
	Handler handler;
	CameraView cv;
	ListenerServ listenerServ;
	/**
	 * Saved picture size, 640 by 480 when nothing is stored; picking a size in the menu writes
	 * pic_width and pic_height back to the same preferences.
	 */
	int width, height;
	String flashMode;
	ImageButton effectBtn, flashModeBtn, thumbnailBtn;
	ListView effectLv, flashLv, picResLv;
	View bigSwitchView, countDownImage;
	/**
	 * Only the flash and size menus are added below, so message 105 turns just those two wrappers.
	 */
	List<RotateLayout> layoutsToRotate = new ArrayList<RotateLayout>();
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The name "xcam" must match every other reader and writer of these settings, the menus
		// and tests included.
		SharedPreferences sp = getSharedPreferences("xcam", MODE_PRIVATE);
		width = sp.getInt("pic_width", 640);
		height = sp.getInt("pic_height", 480);
		flashMode = sp.getString("flashMode", "off");

		effectBtn = (ImageButton) findViewById(R.id.effectBtn);
		flashModeBtn = (ImageButton) findViewById(R.id.flashBtn);
		thumbnailBtn = (ImageButton) findViewById(R.id.thumbnailBtn);
		effectLv = (ListView) findViewById(R.id.effect_list);
		flashLv = (ListView) findViewById(R.id.flash_mode_menu);
		picResLv = (ListView) findViewById(R.id.pic_res_menu);
		bigSwitchView = findViewById(R.id.big_switch_view);
		countDownImage = findViewById(R.id.count_down_img);
		layoutsToRotate.add((RotateLayout) findViewById(R.id.rotate_flash_mode));
		layoutsToRotate.add((RotateLayout) findViewById(R.id.rotate_pic_res));
		// Any saved value other than "on" shows the off icon.
		flashModeBtn.setImageResource("on".equals(flashMode) ? R.drawable.flash_on_sel : R.drawable.flash_off_sel);

		// made before the CameraView, whose constructor already sends 102
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					cv.takePicture();
					break;
				case 101:
					cv.switchCamera(true);
					break;
				case 102:
					// The thumbnail comes from the first of these that exists: the bitmap the
					// camera view holds, then the last JPEG decoded at one eighth scale (a 640 by
					// 480 file gives 80 by 60), then a blank image.
					if (cv.thumbnail != null) {
						thumbnailBtn.setImageBitmap(cv.thumbnail);
					} else if (cv.jpegPath != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 8;
						thumbnailBtn.setImageBitmap(BitmapFactory.decodeFile(cv.jpegPath, opts));
					} else {
						thumbnailBtn.setImageResource(R.drawable.blank);
					}
					break;
				case 105:
					// The screen stays at ROTATION_90, so text reads upright at Surface rotation r
					// when turned by r * 90 - 90 degrees.
					for (RotateLayout layout : layoutsToRotate) {
						// Adding 270 rather than subtracting 90 keeps the angle in 0 to 359: r = 0
						// gives 270, r = 1 gives 0 and r = 3 gives 180.
						layout.setAngle((msg.arg2 * 90 + 270) % 360);
					}
					break;
				}
			}
		};
		// Built after the handler and after every view lookup, and given this activity.
		cv = new CameraView(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(cv);

		List<ListItem> flashItems = new ArrayList<ListItem>();
		// Order matters: row 0 is "on" and row 1 is "off", which is how the menu tests pick a
		// mode.
		for (String mode : new String[] { "on", "off" }) {
			ListItem item = new ListItem();
			item.text = mode;
			flashItems.add(item);
		}
		flashLv.setAdapter(new ImgTextToggleArrayAdapter(this, R.layout.list_item_with_img_text_toggle, flashItems));

		findViewById(R.id.shutterBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cv.takePicture();
			}
		});
		findViewById(R.id.switchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cv.switchCamera(true);
			}
		});
		thumbnailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cv.jpegPath != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(cv.jpegPath)), "image/*");
					startActivity(intent);
				}
			}
		});
		// the effect and size lists need an open camera, so they are filled when first shown
		effectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filled only once, on the first click; later clicks just show or hide the list.
				if (effectLv.getAdapter() == null) {
					effectLv.setAdapter(new ImageTextAdapter(MainActivity.this,
							R.layout.rotate_list_item_effect_image_text, cv.getEffects()));
				}
				toggle(effectLv);
			}
		});
		flashModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the RotateLayout around flashLv rather than the list itself, so the list
				// hides together with its turned frame.
				toggle(findViewById(R.id.rotate_flash_mode));
			}
		});
		findViewById(R.id.pic_res_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picResLv.getAdapter() == null) {
					picResLv.setAdapter(new TextToggleArrayAdapter(MainActivity.this,
							R.layout.list_item_text_toggle, cv.getSupportedPicSizes(), picResLv));
				}
				toggle(findViewById(R.id.rotate_pic_res));
			}
		});

		listenerServ = new ListenerServ(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/**
	 * A view that is INVISIBLE counts as hidden and becomes VISIBLE.
	 */
	private void toggle(View menu) {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The recorder is started here and stopped in onPause, so sound is listened for only while
		// the activity is in front.
		listenerServ.startRecorder();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		listenerServ.stopRecoreder();
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the camera view when the activity is destroyed; pausing alone does not release
		// it.
		cv.release();
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// roll: 0 upright in portrait, 90 in this activity's landscape, -90 in the other, ±180 upside down
		cv.setRoll((float) Math.toDegrees(Math.atan2(event.values[0], event.values[1])));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
