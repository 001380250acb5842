/*
 * Robolectric tests of turning by device roll. Accelerometer readings sent through the shadow
 * SensorManager must set the angle of the menu wrappers and the effect rows and the EXIF
 * orientation of the next picture. A RotateLayout turned a quarter must swap its sides and still
 * hand a touch on its child's text to that text.
 */
package com.valnelin.kremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valnelin.ui.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest {
	private SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Must be added to the SensorManager before start, because onResume looks up the default
	 * accelerometer.
	 */
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	// gravity as the accelerometer reads it along the device's x and y axes
	private void hold(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 0 }).build());
		// Runs the main looper so that messages posted in answer to the reading are handled before
		// the asserts.
		Host.idle();
	}

	private static int orientation(File pic) throws Exception {
		return new ExifInterface(pic.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	}

	@Test
	public void rollTurnsTheMenusUprightAndOrientsThePictures() throws Exception {
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity a = Host.start();
		a.effectBtn.performClick();
		Host.idle();
		// Each effect row is a RotateLayout of its own, apart from layoutsToRotate.
		RotateLayout row = (RotateLayout) a.effectLv.getChildAt(0);

		// Gravity along +x gives a roll of 90, the activity's own landscape, where the rows stay
		// unturned.
		hold(9.8f, 0);
		assertEquals(0, row.getAngle());
		// Gravity along +y is portrait, a roll of 0: the menus turn to 270 and the picture is
		// tagged as turned 90.
		hold(0, 9.8f);
		for (RotateLayout layout : a.layoutsToRotate) {
			assertEquals(270, layout.getAngle());
		}
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(Host.shoot(a)));
		// Gravity along -x gives a roll of -90, the other landscape, which needs a half turn.
		hold(-9.8f, 0);
		assertEquals(180, row.getAngle());
		assertEquals(ExifInterface.ORIENTATION_ROTATE_180, orientation(Host.shoot(a)));
	}

	@Test
	public void aTurnedLayoutSwapsItsSidesAndHandsTouchesToItsChild() {
		RotateLayout layout = (RotateLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.rotate_list_item_effect_image_text, null);
		TextView text = (TextView) layout.findViewById(R.id.effect_text);
		text.setText("a wide row");
		layout.setAngle(90);
		// MeasureSpec.UNSPECIFIED used as the whole spec means no limit with size 0, so the child
		// takes its own wanted size.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		View child = layout.getChildAt(0);
		// At 90 the layout's width is the child's height and its height the child's width.
		assertEquals(child.getHeight(), layout.getWidth());
		assertEquals(child.getWidth(), layout.getHeight());

		final boolean[] touched = { false };
		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touched[0] = true;
				return true;
			}
		});
		// a quarter turn clockwise takes the child's point (x, y) to (child height - y, x)
		float x = child.getHeight() - (text.getTop() + text.getHeight() / 2f);
		float y = text.getLeft() + text.getWidth() / 2f;
		long now = SystemClock.uptimeMillis();
		// The event is given in the layout's coordinates, and the layout must map it back before
		// the text can receive it.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(touched[0]);
	}
}
