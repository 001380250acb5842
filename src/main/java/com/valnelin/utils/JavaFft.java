/*
 * Computes the magnitude spectrum of 16-bit samples using static buffers. Init(len) must run
 * before Spectrum, and len fixes both the input length and the output length, len/2+1.
 */
package com.valnelin.utils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class JavaFft {

	private static FFT fft;
	private static double[] real;
	private static double[] imag;

	public static void Init(int len) {
		fft = new FFT(len);
		real = new double[len];
		imag = new double[len];
	}

	public static void Spectrum(ShortBuffer input,
			FloatBuffer output) {
		input.position(0);
		for (int i = 0;i < real.length;++i) {
			// Scales each short into [-1, 1); input needs at least len values after position 0.
			real[i] = input.get() / 32768.0;
			imag[i] = 0.0;
		}

		fft.fft(real,imag);

		//输出频谱的幅值
		output.position(0);
		// Writes len/2+1 magnitudes, for example 5 for len 8, read from real and imag after the
		// fft call.
		for (int i = 0;i < real.length/2+1;++i){
			output.put((float)Math.sqrt(real[i]*real[i] + imag[i]*imag[i]));
		}
	}

	public static void Destroy() {

	}

}
