/*
 * setAngle snaps any angle to a quarter turn and asks for a new layout. onMeasure swaps the
 * measure specs and sizes when the angle is sideways, and onLayout builds the drawing matrix and
 * its inverse. dispatchDraw applies the matrix and dispatchTouchEvent applies the inverse, so
 * neither is right until a layout pass has run after the last setAngle.
 */
package com.valnelin.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnelin.kremote.R;

/**
 * Shows its one child turned clockwise by a multiple of 90 degrees (layout_angle), measured with
 * width and height swapped at 90 and 270, and hands touches on to the child in its own coordinates.
 */
public class RotateLayout extends ViewGroup {
	private int angle;
	private Matrix matrix = new Matrix();
	/**
	 * Maps a touch in this layout's coordinates back to the child's unturned coordinates.
	 */
	private Matrix inverse = new Matrix();

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLayout_Layout);
		setAngle(a.getInt(R.styleable.RotateLayout_Layout_layout_angle, 0));
		a.recycle();
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int degrees) {
		// Division truncates before the modulo, so -90 gives 270, 450 gives 90, and 45 or 89 give
		// 0.
		angle = (degrees / 90 % 4 + 4) % 4 * 90;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Needs exactly one child, because only child 0 is measured, laid out and turned.
		View child = getChildAt(0);
		boolean sideways = angle % 180 != 0;
		if (sideways) {
			// The specs are passed swapped, so the child receives this layout's height limit as
			// its width limit.
			measureChild(child, heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
		} else {
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		// The child is laid out unturned at the origin; the turn exists only in drawing and touch
		// mapping.
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		// turn about the origin, then shift the turned child back into this layout's box
		RectF bounds = new RectF(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		matrix.setRotate(angle);
		matrix.mapRect(bounds);
		// For a w by h child at 90, the turn maps the box to (-h, 0, 0, w), and shifting by h puts
		// child point (x, y) at (h - y, x), inside 0..h by 0..w.
		matrix.postTranslate(-bounds.left, -bounds.top);
		matrix.invert(inverse);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Save and restore keep the matrix from reaching anything drawn after the children.
		canvas.save();
		canvas.concat(matrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float[] point = { event.getX(), event.getY() };
		inverse.mapPoints(point);
		// Works on a copy, so the caller's event keeps its own coordinates; the copy is recycled
		// once dispatched.
		MotionEvent turned = MotionEvent.obtain(event);
		turned.setLocation(point[0], point[1]);
		boolean handled = super.dispatchTouchEvent(turned);
		turned.recycle();
		return handled;
	}
}
