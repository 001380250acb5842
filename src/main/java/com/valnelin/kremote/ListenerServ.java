/*
 * Listens on the microphone for control tones and sends the activity a message when a tone
 * sequence is heard. The recorder calls onPeriodicNotification every 1024 frames. On every
 * refreshNp-th call, the latest 1024 samples go through JavaFft.Spectrum into specs, and
 * voiceTrigger finds the strongest bin from 355 to 389. Peaks in the start, capture, switch and
 * end bands are counted, and on the third end-band hit the counts decide between message 100 and
 * message 101. Construction allocates the buffers, initializes the FFT and starts recording.
 */
package com.valnelin.kremote;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.valnelin.utils.JavaFft;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ListenerServ implements AudioRecord.OnRecordPositionUpdateListener {
	public static final int sampleRate = 44100;
	public static final int period = 1024;
	/**
	 * Analysis runs on every refreshNp-th notification; at the default of 2 that is every 2048
	 * samples, about 46 ms at 44100 Hz.
	 */
	public static int refreshNp = 2;
	AudioRecord recorder;
	ShortBuffer samples;
	FloatBuffer specs;
	/**
	 * A peak counts only if it is at least this many times the band mean.
	 */
	private static final float thresh=2;
	private int count = 0;
	private short[] buffer;
	public static String TAG = "CAMERA";
	// FFT bin range searched for the control tones
	private final int lowIndex=355;
	private final int highIndex=390;
	/**
	 * Inclusive bin bands. With 1024 samples at 44100 Hz each bin is about 43 Hz wide, so bin 368
	 * is near 15.8 kHz.
	 */
	private static final int capLow=367;
	private static final int capHigh=370;
	private static final int startLow=377;
	private static final int startHigh=382;
	private static final int switchLow=380;
	private static final int switchHigh=385;
	private static final int endLow=362;
	private static final int endHigh=364;
	/**
	 * Holds 513 spectrum values, that is period/2+1, copied out of specs.
	 */
	private float[] buf=new float[513];
	private int startCount=0;
	private int endCount=0;
	private int capCount=0;
	private int switchCount=0;

	ListenerServ(MainActivity ac) {
		this.ac=ac;
		onCreate();
	}
	
	public void startRecorder(){
		if (recorder == null) {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, sampleRate * 4);

			int ret = -1;
			try {
				ret = recorder
						.setPositionNotificationPeriod(period);
			} catch (Exception e) {
				e.printStackTrace();
				// If the call throws, ret stays -1, so after asking the activity to finish, the
				// recorder is also released below.
				ac.finish();
			}
			// On failure the recorder is released and dropped so the next call builds a fresh one.
			if (ret != android.media.AudioRecord.SUCCESS) {
				Log.e(TAG, "setPositionNotificationPeriod failed");
				recorder.release();
				recorder = null;

				return;
			}
			Log.i("audio", "success");

			recorder.setRecordPositionUpdateListener(this);
		}
		
			recorder.startRecording();
		recorder
				.read(this.buffer, 0, this.buffer.length);
	}
	public void stopRecoreder(){
		if(recorder!=null){
			// stop is called only while recording, but release and clearing always happen, so
			// startRecorder builds a new recorder.
			if(recorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING){
				recorder.stop();
			}
			recorder.release();
			recorder=null;
		}
	}
	
	private void onCreate() {
		Log.i("service", "onCreate");

		// Holds 1024 shorts of samples (2048 bytes) and a 513-float spectrum (2052 bytes).
		buffer = new short[period];
		samples = ByteBuffer.allocateDirect(period * 2).asShortBuffer();
		specs = ByteBuffer.allocateDirect((period / 2 + 1) * 4).asFloatBuffer();
		JavaFft.Init(period);
		startRecorder();
	}

	@Override
	public void onMarkerReached(AudioRecord arg0) {

	}

	private void getBins() {
		specs.position(0);
		specs.get(buf);
	}

	@Override
	public void onPeriodicNotification(AudioRecord v) {
		// Each notification overwrites buffer, so only the period read on the analyzing call
		// reaches the FFT.
		v.read(this.buffer, 0, this.buffer.length);
		Log.e(TAG, "onPeriodicNotification");
		count++;
		if (count == refreshNp) {
			count = 0;
			samples.position(0);
			samples.put(this.buffer, 0, this.buffer.length);
			JavaFft.Spectrum(samples, specs);
			voiceTrigger();
		}

	}
	MainActivity ac;
	private void voiceTrigger() {
		getBins();
		if (buf!=null&&buf.length == 513) {
			float max = buf[lowIndex];
			int maxIndex = lowIndex;
			float ave = 0;
			// highIndex is exclusive, so bins 355 to 389 are scanned and the mean is taken over 35
			// bins.
			for (int index = lowIndex; index < highIndex ; index++) {
				if (buf[index] > max) {
					max = buf[index];
					maxIndex = index;
				}
				ave += buf[index];
			}
			ave = ave / (highIndex-lowIndex);
			Log.i("trigger", "maxIndex:" + maxIndex+",max:"+max+",ave:"+ave);
			// Example: with a mean of 10, a peak of 19 is ignored and a peak of 20 passes. A weak
			// frame returns here and leaves the counts as they are.
			if(max<ave*thresh){
				return;
			}
			boolean inrange=false;
			// The bands are checked independently, so a peak in bins 380 to 382 counts for both
			// start and switch.
			if(maxIndex>=this.startLow&&maxIndex<=this.startHigh){
				this.startCount++;
				inrange=true;
			}
			if(maxIndex>=this.capLow&&maxIndex<=this.capHigh){
				this.capCount++;
				inrange=true;
				
			}
			if(maxIndex>=this.switchLow&&maxIndex<=this.switchHigh){
				this.switchCount++;
				inrange=true;
			}
			if(maxIndex>=this.endLow&&maxIndex<=this.endHigh){
				this.endCount++;
				inrange=true;
				// Capture (100) needs at least 2 start and 2 capture hits; otherwise switch (101)
				// needs more than 3 switch hits. The counters then reset, except when the activity
				// or its handler is missing, where the method returns before the reset.
				if(this.endCount>=3){
					if(this.startCount>=2){
						if(this.capCount>=2){
							Log.e("awesome", "should cap -------------------------");
							if(ac==null||ac.handler==null){
								Log.e("awesome", "should cap ---------------failed----------");
				    			return;
				    		}
				    	    Message msg=ac.handler.obtainMessage();
				    	    msg.what=100;
				    	    msg.sendToTarget();						
						}else if(switchCount>3){
							Log.e("awesome", "should switch -------------------------");
							if(ac==null||ac.handler==null){
								Log.e("awesome", "should switch ---------------failed----------");
				    			return;
				    		}
				    	    Message msg=ac.handler.obtainMessage();
				    	    msg.what=101;
				    	    msg.sendToTarget();	
						}	
					}
					this.capCount=0;
					this.startCount=0;
					this.endCount=0;
					this.switchCount=0;
				}
				
			}
			// A peak inside any band keeps the counts; a strong peak outside every band clears
			// them.
			if(inrange){
				return;
			}
			
			this.capCount=0;
			this.startCount=0;
			this.endCount=0;
			this.switchCount=0;
		} else {
			Log.e("specs buffer size",""+buf.length);
		}
	}


}
