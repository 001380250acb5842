/*
 * The colour effects of com.valnelin.camera.filters.JniFilters. "which" is the ordinal of
 * CustomEffect.Effect: 0 NONE, 1 GREY, 2 GREEN_ONLY, 3 RED_ONLY, 4 BLUE_ONLY.
 */
#include <jni.h>

static int clamp(int v) {
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static void apply(jint *px, int n, int which) {
	for (int i = 0; i < n; i++) {
		int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff;
		switch (which) {
		case 1:
			r = g = b = (77 * r + 150 * g + 29 * b) >> 8;
			break;
		case 2:
			r = b = 0;
			break;
		case 3:
			g = b = 0;
			break;
		case 4:
			r = g = 0;
			break;
		}
		px[i] = 0xff000000 | (r << 16) | (g << 8) | b;
	}
}

/*
 * Writes ARGB ints into bmp through a bitmap made from them: its buffer is in the byte order of
 * this platform, and copyPixelsFromBuffer also writes an immutable bitmap, such as a decoded JPEG.
 */
static void store(JNIEnv *env, jobject bmp, jintArray pixels, int w, int h) {
	jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	jobject argb = (*env)->GetStaticObjectField(env, config,
			(*env)->GetStaticFieldID(env, config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
	jobject tmp = (*env)->CallStaticObjectMethod(env, bitmap,
			(*env)->GetStaticMethodID(env, bitmap, "createBitmap",
					"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
			pixels, w, h, argb);
	jclass byteBuffer = (*env)->FindClass(env, "java/nio/ByteBuffer");
	jobject buf = (*env)->CallStaticObjectMethod(env, byteBuffer,
			(*env)->GetStaticMethodID(env, byteBuffer, "allocate", "(I)Ljava/nio/ByteBuffer;"), w * h * 4);
	(*env)->CallVoidMethod(env, tmp,
			(*env)->GetMethodID(env, bitmap, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), buf);
	(*env)->CallObjectMethod(env, buf,
			(*env)->GetMethodID(env, byteBuffer, "rewind", "()Ljava/nio/ByteBuffer;"));
	(*env)->CallVoidMethod(env, bmp,
			(*env)->GetMethodID(env, bitmap, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V"), buf);
	(*env)->CallVoidMethod(env, tmp, (*env)->GetMethodID(env, bitmap, "recycle", "()V"));
}

/* inClip is an NV21 frame: w*h luma bytes, then V/U pairs for each 2x2 block */
JNIEXPORT void JNICALL Java_com_valnelin_camera_filters_JniFilters_filter(JNIEnv *env, jclass cls,
		jbyteArray inClip, jint w, jint h, jobject outBuffer, jint which) {
	jintArray pixels = (*env)->NewIntArray(env, w * h);
	jbyte *yuv = (*env)->GetByteArrayElements(env, inClip, NULL);
	jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (int j = 0; j < h; j++) {
		for (int i = 0; i < w; i++) {
			int uv = w * h + (j >> 1) * w + (i & ~1);
			int y = yuv[j * w + i] & 0xff;
			int v = (yuv[uv] & 0xff) - 128;
			int u = (yuv[uv + 1] & 0xff) - 128;
			int r = clamp(y + (359 * v) / 256);
			int g = clamp(y - (88 * u + 183 * v) / 256);
			int b = clamp(y + (454 * u) / 256);
			px[j * w + i] = (r << 16) | (g << 8) | b;
		}
	}
	apply(px, w * h, which);
	(*env)->ReleaseByteArrayElements(env, inClip, yuv, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, pixels, px, 0);
	store(env, outBuffer, pixels, w, h);
}

JNIEXPORT void JNICALL Java_com_valnelin_camera_filters_JniFilters_rgbFilter(JNIEnv *env, jclass cls,
		jint w, jint h, jobject bmp, jint which) {
	jintArray pixels = (*env)->NewIntArray(env, w * h);
	jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V"),
			pixels, 0, w, 0, 0, w, h);
	jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
	apply(px, w * h, which);
	(*env)->ReleaseIntArrayElements(env, pixels, px, 0);
	store(env, bmp, pixels, w, h);
}
