package com.nordetix.photopiplib.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A soft blur: two passes of a box blur of half the radius, across and then down, so each pixel
 * mixes its neighbours up to radius pixels away, the nearer ones more.
 */
public class Blur {

	/**
	 * Returns a new bitmap; the source is left as it is.
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int half = Math.max(1, (radius + 1) / 2);
		int[] line = new int[Math.max(width, height)];
		for (int pass = 0; pass < 2; pass++) {
			for (int y = 0; y < height; y++) {
				boxBlur(pixels, y * width, 1, width, half, line);
			}
			for (int x = 0; x < width; x++) {
				boxBlur(pixels, x, width, height, half, line);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * Averages each of count pixels (start, start + step, ...) with its neighbours within radius;
	 * beyond the ends the edge pixel repeats.
	 */
	private static void boxBlur(int[] pixels, int start, int step, int count, int radius, int[] line) {
		for (int i = 0; i < count; i++) {
			line[i] = pixels[start + i * step];
		}
		int size = radius * 2 + 1;
		long a = 0, r = 0, g = 0, b = 0;
		for (int i = -radius; i <= radius; i++) {
			int c = line[Math.min(Math.max(i, 0), count - 1)];
			a += c >>> 24;
			r += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
		}
		for (int i = 0; i < count; i++) {
			pixels[start + i * step] = (int) (a / size) << 24 | (int) (r / size) << 16 | (int) (g / size) << 8
					| (int) (b / size);
			int out = line[Math.max(i - radius, 0)];
			int in = line[Math.min(i + radius + 1, count - 1)];
			a += (in >>> 24) - (out >>> 24);
			r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
			g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
			b += (in & 0xff) - (out & 0xff);
		}
	}
}
