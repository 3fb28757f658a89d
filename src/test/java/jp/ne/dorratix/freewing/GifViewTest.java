/*
 * Tests GifView's walking sprite by drawing it onto a FrameCanvas that only records each draw's
 * source rectangle and background colour. The sheet column in src.left is the animation step, and
 * the row in src.top changes when the sprite turns. posX is read and set directly between draws.
 * redrawDelay is shared with the service tests to measure the redraw that each draw posts.
 */
package jp.ne.dorratix.freewing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.XmlBlock;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.zip.ZipFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
	/** Records the frame and background of each draw. */
	static class FrameCanvas extends Canvas {
		Rect src;
		int background;
		FrameCanvas() {
			super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		}
		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			this.src = new Rect(src);
		}
		@Override
		public void drawColor(int color) {
			background = color;
		}
	}

	final Context context = RuntimeEnvironment.getApplication();
	final FrameCanvas canvas = new FrameCanvas();

	GifView walker(int mode) {
		GifView view = new GifView(context, R.drawable.character, mode);
		// Laid out as a 320×38 strip; the sprite's moves are measured against this width.
		view.layout(0, 0, 320, 38);
		return view;
	}

	@Test
	public void walksRightPlayingColumnsAndWrapsAtTheEdge() {
		GifView view = walker(0);
		assertEquals(32, view.frameWidth);
		view.posX = 100;
		int[] columns = new int[4];
		for (int i = 0; i < 4; i++) {
			view.draw(canvas);
			// Four draws from posX 100 step one pixel each, ending at 104, and cycle through
			// columns 1, 2, 1, 0.
			columns[i] = canvas.src.left / view.frameWidth;
			assertEquals(2 * view.frameHeight, canvas.src.top);
		}
		assertArrayEquals(new int[] {1, 2, 1, 0}, columns);
		assertEquals(104, view.posX);

		// From 319, one more step passes the 320-pixel width, and the sprite comes back at -31,
		// less than one 32-pixel frame off the left edge.
		view.posX = 319;
		view.draw(canvas);
		assertEquals(-31, view.posX);
	}

	/** How long after a draw the view's next redraw is due, or -1 when none is posted. */
	public static long redrawDelay(GifView view) {
		// Running the pending tasks first leaves only the redraw this draw posts. A zero next-task
		// time means none was posted; otherwise the current uptime is subtracted to give the delay
		// in milliseconds.
		ShadowLooper.idleMainLooper();
		view.draw(new FrameCanvas());
		Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
	}

	@Test
	public void postsARedrawAfterTheFrameDelay() {
		GifView view = walker(0);
		view.setFrameDelay(125);
		assertEquals(125, redrawDelay(view));
	}

	@Test
	public void modeTwoTurnsBackAtTheRightEdge() {
		GifView view = walker(2);
		// The sprite starts flush with the right edge; after two draws it has turned to row 1
		// without moving.
		view.posX = 320 - 32;
		view.draw(canvas);
		view.draw(canvas);
		assertEquals(view.frameHeight, canvas.src.top);
		assertEquals(320 - 32, view.posX);
	}

	@Test
	public void wanderingModesChangeDirection() {
		GifView view = walker(4);
		view.layout(0, 0, 320, 480);
		List<Integer> rows = new ArrayList<Integer>();
		// A thousand draws on a full 320×480 layout must show at least two distinct rows, so at
		// least one turn happened.
		for (int i = 0; i < 1000; i++) {
			view.draw(canvas);
			if (!rows.contains(canvas.src.top)) {
				rows.add(canvas.src.top);
			}
		}
		assertTrue(rows.size() > 1);
	}

	@Test
	public void standsOnWhiteFromLayoutAttributesAndTurns() throws Exception {
		// The layout is read already compiled from the packed test resources and parsed with
		// XmlBlock, so the inflater gets binary XML as it would on a device.
		ZipFile layouts = new ZipFile("target/test-layouts.ap_");
		byte[] walker = layouts.getInputStream(layouts.getEntry("res/layout/walker.xml")).readAllBytes();
		layouts.close();
		GifView view = (GifView) LayoutInflater.from(context).inflate(new XmlBlock(walker).newParser(), null);

		int spec = MeasureSpec.makeMeasureSpec(320, MeasureSpec.AT_MOST);
		view.measure(spec, spec);
		// Measured under an AT_MOST bound of 320, the view comes out 64×64.
		assertEquals(64, view.getMeasuredWidth());
		assertEquals(64, view.getMeasuredHeight());

		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < 55; i++) {
			view.draw(canvas);
			assertEquals(Color.WHITE, canvas.background);
			int row = canvas.src.top / view.frameHeight;
			// A row is added only when it differs from the last one, so the list records the order
			// of turns.
			if (rows.isEmpty() || rows.get(rows.size() - 1) != row) {
				rows.add(row);
			}
		}
		assertEquals(List.of(0, 1, 3, 2, 0), rows);
	}
}
