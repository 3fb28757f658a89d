/*
 * Tests the GIF decoder on tiny files built byte by byte. header writes a 2×2 canvas whose global
 * table holds red at index 0 and blue at index 1, and frame appends one image. The xhdpi 360×640
 * dp qualifier makes a 720×1280 pixel screen, which sets the size the frames are expected at.
 */
package com.ixritia.android.ads;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GifDecoderTest {
	/** One frame at the canvas's corner, width by colours.length / width, its disposal as given. LZW codes of 3 bits
	 * with a clear code before each pixel. */
	static void frame(ByteArrayOutputStream gif, int disposal, int hundredths, int width, int... colours) {
		// The disposal sits in bits 2 to 4 of the packed byte; the delay is in hundredths and only
		// its low byte is written.
		gif.writeBytes(new byte[] {0x21, (byte) 0xF9, 4, (byte) (disposal << 2), (byte) hundredths, 0, 0, 0});
		gif.writeBytes(new byte[] {0x2C, 0, 0, 0, 0, (byte) width, 0, (byte) (colours.length / width), 0, 0, 2});
		long bits = 0;
		int n = 0;
		for (int colour : colours) {
			// Each pixel takes six bits: clear code 4, then the colour index, both 3 bits wide, so
			// the code width never grows.
			bits |= (4L | (long) colour << 3) << n;
			n += 6;
		}
		bits |= 5L << n;
		// End code 5 closes the data. Four pixels give 24 + 3 bits, which round up to 4 bytes; the
		// long fits at most ten pixels.
		int size = (n + 3 + 7) / 8;
		gif.write(size);
		for (int i = 0; i < size; i++) {
			gif.write((int) (bits >> (8 * i)));
		}
		gif.write(0);
	}

	static ByteArrayOutputStream header() {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.writeBytes("GIF89a".getBytes());
		gif.writeBytes(new byte[] {2, 0, 2, 0, (byte) 0x80, 0, 0});
		gif.writeBytes(new byte[] {(byte) 255, 0, 0, 0, 0, (byte) 255});
		return gif;
	}

	static byte[] twoFrames() {
		ByteArrayOutputStream gif = header();
		frame(gif, 0, 10, 2, 0, 0, 0, 0);
		frame(gif, 0, 20, 2, 1, 1, 1, 1);
		gif.write(0x3B);
		return gif.toByteArray();
	}

	@Test
	public void readsFramesWithDelaysAndWrapsTheirIndex() {
		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.read(new ByteArrayInputStream(twoFrames())));
		assertEquals(2, decoder.getFrameCount());
		assertEquals(100, decoder.getDelay(0));
		assertEquals(200, decoder.getDelay(1));

		Bitmap first = decoder.getFrame(0);
		// A 2×2 canvas fitted into 720×1280 scales by min(360, 640) = 360, giving 720×720.
		assertEquals(720, first.getWidth());
		assertEquals(720, first.getHeight());
		assertEquals(Color.RED, first.getPixel(5, 5));
		assertEquals(Color.BLUE, decoder.getFrame(1).getPixel(5, 5));
		// Index 2 wraps round to frame 0.
		assertEquals(Color.RED, decoder.getFrame(2).getPixel(5, 5));
	}

	@Test
	public void restoreToPreviousTakesTheFrameBeforeAtCanvasSize() {
		ByteArrayOutputStream gif = header();
		frame(gif, 0, 10, 2, 0, 1, 1, 1);
		frame(gif, 3, 10, 2, 0, 0, 0, 0);
		frame(gif, 0, 10, 1, 1);
		gif.write(0x3B);
		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.read(new ByteArrayInputStream(gif.toByteArray())));
		Bitmap third = decoder.getFrame(2);
		// Frame two's all-red image is undone by its disposal 3, so the third frame lands on frame
		// one and leaves blue away from the corner.
		assertEquals(Color.BLUE, third.getPixel(540, 180));
		assertEquals(Color.BLUE, third.getPixel(540, 540));
	}

	@Test
	public void badDataAndNoStreamAreErrors() {
		GifDecoder decoder = new GifDecoder();
		assertEquals(1, decoder.read(new ByteArrayInputStream("\u0089PNG\r\n".getBytes())));
		assertEquals(2, decoder.read(null));
		assertEquals(0, decoder.getFrameCount());
	}
}
