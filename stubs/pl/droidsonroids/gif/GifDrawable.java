/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose AAR needs native
 * code that can't load here. Reads the GIF file's blocks: its size, the first frame as a bitmap
 * (what it draws) and the duration of one run, the sum of its frames' delays.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Bitmap firstFrame;
	private final int width;
	private final int height;
	private int duration;

	public GifDrawable(String filePath) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(filePath)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
		byte[] b = out.toByteArray();
		if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
			throw new IOException("not a GIF: " + filePath);
		}
		width = u16(b, 6);
		height = u16(b, 8);
		try {
			int i = 13 + colourTable(b[10]);
			while (b[i] != 0x3B) {
				if (b[i] == 0x21) {
					if ((b[i + 1] & 0xFF) == 0xF9) {
						duration += u16(b, i + 4) * 10; // graphic control: delay in 1/100 s
					}
					i = skipSubBlocks(b, i + 2);
				} else if (b[i] == 0x2C) {
					i = skipSubBlocks(b, i + 10 + colourTable(b[i + 9]) + 1); // after the LZW code size
				} else {
					throw new IOException("bad GIF block in " + filePath);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IOException("truncated GIF: " + filePath);
		}
		firstFrame = BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	private static int colourTable(byte flags) {
		return (flags & 0x80) == 0 ? 0 : 3 << ((flags & 7) + 1);
	}

	private static int skipSubBlocks(byte[] b, int i) {
		while (b[i] != 0) {
			i += (b[i] & 0xFF) + 1;
		}
		return i + 1;
	}

	/** Milliseconds of one run through all frames. */
	public int getDuration() {
		return duration;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas) {
		if (firstFrame != null) {
			canvas.drawBitmap(firstFrame, null, getBounds(), paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
