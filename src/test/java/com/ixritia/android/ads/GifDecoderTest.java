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
	/** One 2x2 frame of a single colour index, LZW codes of 3 bits with a clear code before each pixel. */
	static void frame(ByteArrayOutputStream gif, int colour, int hundredths) {
		gif.writeBytes(new byte[] {0x21, (byte) 0xF9, 4, 0, (byte) hundredths, 0, 0, 0});
		gif.writeBytes(new byte[] {0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2});
		int[] codes = {4, colour, 4, colour, 4, colour, 4, colour, 5};
		long bits = 0;
		for (int i = 0; i < codes.length; i++) {
			bits |= (long) codes[i] << (3 * i);
		}
		gif.writeBytes(new byte[] {4, (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24), 0});
	}

	static byte[] twoFrames() {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.writeBytes("GIF89a".getBytes());
		gif.writeBytes(new byte[] {2, 0, 2, 0, (byte) 0x80, 0, 0});
		gif.writeBytes(new byte[] {(byte) 255, 0, 0, 0, 0, (byte) 255});
		frame(gif, 0, 10);
		frame(gif, 1, 20);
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
		assertEquals(720, first.getWidth());
		assertEquals(720, first.getHeight());
		assertEquals(Color.RED, first.getPixel(5, 5));
		assertEquals(Color.BLUE, decoder.getFrame(1).getPixel(5, 5));
		assertEquals(Color.RED, decoder.getFrame(2).getPixel(5, 5));
	}

	@Test
	public void badDataAndNoStreamAreErrors() {
		GifDecoder decoder = new GifDecoder();
		assertEquals(1, decoder.read(new ByteArrayInputStream("\u0089PNG\r\n".getBytes())));
		assertEquals(2, decoder.read(null));
		assertEquals(0, decoder.getFrameCount());
	}
}
