/*
 * Tests ShareHelper.share on a set-up activity. Each call must return true and start a chooser,
 * and shared unwraps the send intent inside it so the tests can check its type, attachment and
 * text for a bitmap, a file path, and neither.
 */
package jp.ne.dorratix.freewing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import jp.ne.dorratix.freewing.KomeijiKoishiWalk.MascotWalk;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	final Activity activity = Robolectric.setupActivity(MascotWalk.class);

	Intent shared(Bitmap bmp, String filePath) {
		assertTrue(ShareHelper.share(activity, null, "subject", "body", bmp, filePath));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void bitmapIsWrittenAsJpegUnderTheTemporaryFolder() throws Exception {
		Intent send = shared(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
		assertEquals("image/jpeg", send.getType());
		File jpeg = new File(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
		// The bitmap is saved under 00_tmp plus the package name on external storage, and the file
		// must begin with the JPEG marker bytes FF D8.
		File folder = new File(Environment.getExternalStorageDirectory(), "00_tmp/" + activity.getPackageName());
		assertEquals(folder.getPath(), jpeg.getParent());
		byte[] data = Files.readAllBytes(jpeg.toPath());
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xD8, data[1]);
	}

	@Test
	public void fileIsAttachedWithTheTypeOfItsNameAndNothingIsPlainText() {
		// A file path is attached as a file Uri, with its MIME type taken from the .png ending.
		Intent send = shared(null, "/sdcard/picture.png");
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/picture.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no bitmap and no file, only the body is sent, as plain text.
		send = shared(null, null);
		assertEquals("text/plain", send.getType());
		assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
