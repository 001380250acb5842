package com.valnelin.utils;

/**
 * Complex FFT of a power-of-two length, done in place on the real and imaginary arrays.
 */
public class FFT {
	private int n;
	private double[] cos;
	private double[] sin;

	/**
	 * n must be a power of two. The tables hold the n/2 forward twiddles e^(-2πik/n), and there is
	 * no 1/n scaling.
	 */
	public FFT(int n) {
		this.n = n;
		cos = new double[n / 2];
		sin = new double[n / 2];
		for (int i = 0; i < n / 2; i++) {
			cos[i] = Math.cos(-2 * Math.PI * i / n);
			sin[i] = Math.sin(-2 * Math.PI * i / n);
		}
	}

	/**
	 * Overwrites re and im with the transform; each array needs at least n entries.
	 */
	public void fft(double[] re, double[] im) {
		// bit-reversed order first, so the butterflies below can work in place
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i];
				re[i] = re[j];
				re[j] = t;
				t = im[i];
				im[i] = im[j];
				im[j] = t;
			}
		}
		for (int size = 2; size <= n; size <<= 1) {
			int half = size / 2;
			// A stage of this size takes every (n/size)-th twiddle: with n 8, size 4 uses indices
			// 0 and 2.
			int step = n / size;
			for (int i = 0; i < n; i += size) {
				for (int k = 0; k < half; k++) {
					int a = i + k;
					int b = a + half;
					double c = cos[k * step];
					double s = sin[k * step];
					double tr = re[b] * c - im[b] * s;
					double ti = re[b] * s + im[b] * c;
					re[b] = re[a] - tr;
					im[b] = im[a] - ti;
					re[a] += tr;
					im[a] += ti;
				}
			}
		}
	}
}
