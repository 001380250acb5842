/*
 * Runs as a Handler callback that turns queued camera frames into bitmaps through the native
 * filter. Frames wait in framesToDisplay. Each PROCESS message takes one frame, fills a free
 * bitmap from availableBmps, returns the frame buffer to availableBuffers and queues the bitmap on
 * bmpsToDisplay. The constructor preallocates exactly three frame buffers and two bitmaps, and
 * this class creates no more.
 */
package com.valnelin.kremote;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valnelin.camera.filters.JniFilters;

import java.util.concurrent.LinkedBlockingDeque;

public class FilterHandlerCallback implements Handler.Callback {
	public static final int PROCESS=100;
	public static final String TAG="FilterHandlerCallback";
	private int w,h;
	public LinkedBlockingDeque<byte[]> availableBuffers=new LinkedBlockingDeque<byte[]>();
	public LinkedBlockingDeque<byte[]> framesToDisplay=new LinkedBlockingDeque<byte[]>();
	public LinkedBlockingDeque<Bitmap> availableBmps=new LinkedBlockingDeque<Bitmap>();
	public LinkedBlockingDeque<Bitmap> bmpsToDisplay=new LinkedBlockingDeque<Bitmap>();
	private CameraView cv;
	/**
	 * 实例化
	 * @param w 图像宽度
	 * @param h 图像高度
	 */
	public FilterHandlerCallback(int w,int h,CameraView cv){
		this.w=w;
		this.h=h;
		this.cv=cv;
		// Each buffer holds w*h*3/2 bytes; for example, 640x480 gives 460800 bytes.
		int bufSize=(this.w*this.h*3)/2;
		for(int i=0;i<3;i++){
			availableBuffers.addLast(new byte[bufSize]);
		}
		for(int i=0;i<2;i++){
			availableBmps.addLast(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		}
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PROCESS:
			byte[] buffer=framesToDisplay.pollFirst();
			// An empty frame queue only logs, so an extra PROCESS message costs nothing.
			if(buffer==null){
				Log.e(TAG, "no frame to process!");
				break;
			}
			Bitmap bmp=availableBmps.pollFirst();
			// With no free bitmap the frame is dropped and its buffer goes straight back to the
			// pool.
			if(bmp==null){
				availableBuffers.addLast(buffer);
				break;
			}
			JniFilters.filter(buffer, w, h, bmp, cv.effect.ordinal());
			availableBuffers.addLast(buffer);					
			bmpsToDisplay.addLast(bmp);
			break;

		default:
			break;
		}
		return true;
	}

}
