/*
 * Blurs a bitmap with a box filter of radius 12. blur averages along rows and writes the result
 * transposed, so the second call, with width and height swapped, blurs the original columns and
 * transposes the pixels back into inPixels, which becomes the result.
 */
package com.tormeren.startup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 毛玻璃效果：对位图做盒式模糊（先横向再纵向的滑动平均）。
 */
public class gaosi {

	// 模糊半径（像素）
	static final int RADIUS = 12;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		blur(inPixels, outPixels, width, height, RADIUS);
		blur(outPixels, inPixels, height, width, RADIUS);
		Bitmap blurred = Bitmap.createBitmap(inPixels, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(blurred);
	}

	// 逐行求滑动平均，结果转置写入out，两次调用即完成横纵两个方向
	static void blur(int[] in, int[] out, int width, int height, int radius) {
		// The window is 25 pixels wide. At x = 0, pixel 0 is counted 13 times (i = -12..0 all
		// clamp to 0) plus pixels 1..12, so edges repeat the border pixel. Averages truncate: a
		// channel sum of 2510 gives 100.
		int size = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[row + clamp(i, width)];
				ta += rgb >>> 24;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((ta / size) << 24) | ((tr / size) << 16) | ((tg / size) << 8) | (tb / size);
				int rgbIn = in[row + clamp(x + radius + 1, width)];
				int rgbOut = in[row + clamp(x - radius, width)];
				ta += (rgbIn >>> 24) - (rgbOut >>> 24);
				tr += ((rgbIn >> 16) & 0xff) - ((rgbOut >> 16) & 0xff);
				tg += ((rgbIn >> 8) & 0xff) - ((rgbOut >> 8) & 0xff);
				tb += (rgbIn & 0xff) - (rgbOut & 0xff);
			}
		}
	}

	static int clamp(int x, int width) {
		return x < 0 ? 0 : (x >= width ? width - 1 : x);
	}
}
