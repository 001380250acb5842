/*
 * Loads the native Filters library once, at class initialization, and exposes its two filter entry
 * points.
 */
package com.valnelin.camera.filters;

public class JniFilters {
	static {
		System.loadLibrary("Filters");
	}
	
	public static native void filter(byte[] inClip, int w, int h, Object outBuffer, int which);
	public static native void rgbFilter(int w, int h, Object bmp, int which);
}
