/*
 * Robolectric tests of the sound remote. A fake microphone plays a sine tone in a chosen FFT bin,
 * and the recorder's periodic notification is called directly. Start, capture and end tones must
 * take one picture, start, switch and end tones must open the front camera, and a loud tone
 * between the bands must stop the picture. A last test checks that FFT puts a pure tone in its own
 * bin.
 */
package com.valnelin.kremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.valnelin.utils.FFT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SoundRemoteTest {
	// FFT bins of 44100 / 1024 Hz: start 377-382, capture 367-370, switch 383-385, end 362-364
	private static final int START = 378, CAPTURE = 368, SWITCH = 384, END = 363, OUTSIDE = 374;
	private int bin;

	@Before
	public void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Kept across reads, so the sine goes on without a jump from one buffer to the next.
			private long t;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				for (int i = 0; i < size; i++, t++) {
					// With period samples per analysis block, the tone makes exactly bin cycles
					// per block; 16000 stays under the short range.
					data[offset + i] = (short) (16000 * Math.sin(2 * Math.PI * bin * t / ListenerServ.period));
				}
				return size;
			}
		});
	}

	// the tone held for that many analysed blocks, each two notifications of the audio device
	private void hear(MainActivity a, int toneBin, int blocks) {
		bin = toneBin;
		for (int i = 0; i < blocks * ListenerServ.refreshNp; i++) {
			// Called directly with the service's own recorder, with no audio device running.
			a.listenerServ.onPeriodicNotification(a.listenerServ.recorder);
		}
	}

	@Test
	public void captureSequenceTakesAPicture() {
		MainActivity a = Host.start();
		hear(a, START, 2);
		hear(a, CAPTURE, 2);
		hear(a, END, 3);
		Host.idle();
		// Exactly one picture must be in the capture folder.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "capture").list().length);
	}

	@Test
	public void switchSequenceOpensTheFrontCamera() {
		MainActivity a = Host.start();
		hear(a, START, 2);
		hear(a, SWITCH, 4);
		hear(a, END, 3);
		Host.idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// back to camera 0, since CameraView keeps the camera index in a static
		a.cv.switchCamera(false);
	}

	@Test
	public void aStrongToneOutsideTheBandsClearsTheCounts() {
		MainActivity a = Host.start();
		hear(a, START, 2);
		hear(a, CAPTURE, 2);
		hear(a, OUTSIDE, 1);
		hear(a, END, 3);
		// The capture message 100 must not be pending once the end tone is done.
		assertFalse(a.handler.hasMessages(100));
	}

	@Test
	public void fftPeaksInTheBinOfAPureTone() {
		double[] re = new double[1024];
		double[] im = new double[1024];
		for (int i = 0; i < re.length; i++) {
			// A unit cosine at exactly 100 cycles per 1024 samples, with a phase shift.
			re[i] = Math.cos(2 * Math.PI * 100 * i / re.length + 0.3);
		}
		new FFT(re.length).fft(re, im);
		int peak = 0;
		// Only bins 0 to 512 are searched, since a real input mirrors the upper half.
		for (int k = 0; k <= re.length / 2; k++) {
			if (Math.hypot(re[k], im[k]) > Math.hypot(re[peak], im[peak])) {
				peak = k;
			}
		}
		assertEquals(100, peak);
		// A unit cosine in an exact bin has magnitude N/2, here 512, whatever its phase.
		assertEquals(re.length / 2, Math.hypot(re[100], im[100]), 1e-6);
	}
}
