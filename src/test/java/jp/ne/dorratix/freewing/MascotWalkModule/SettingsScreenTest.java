/*
 * Tests the settings activity through the app's MascotWalk subclass, against the shared
 * preferences file named after the package. Helpers from WalkServiceTest store preferences, start
 * and list the walk service, and find its overlay. This lets a test open the screen over a running
 * walk and check that a drag reaches both the overlay and the saved preferences. Other tests cover
 * the banner choice, the links, the details dialog, feedback mail, and the titleless window opened
 * from the notification.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import static jp.ne.dorratix.freewing.MascotWalkModule.WalkServiceTest.overlay;
import static jp.ne.dorratix.freewing.MascotWalkModule.WalkServiceTest.store;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;
import com.ixritia.android.ads.AdVision;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import jp.Adlantis.Android.AdlantisView;
import jp.ne.dorratix.freewing.GifViewTest;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.MascotWalk;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

	String text(MascotWalkModule activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen with the walk running and bound, as it opens over a started service. */
	MascotWalkModule overRunningWalk() {
		// The service is started and listed as running before setup, so the screen finds it, binds
		// to it and shows the running state. Idling then delivers what the bind posted to the main
		// looper.
		WalkServiceTest.service().create().startCommand(0, 1);
		WalkServiceTest.running();
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Drags a seek bar to a value and lets go. */
	void drag(MascotWalkModule activity, int id, int progress) {
		SeekBar bar = (SeekBar) activity.findViewById(id);
		// setProgress moves the bar, but setting progress in code fires no stop-tracking event, so
		// the release is sent to the listener by hand.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void showsStoredSettings() {
		store("ibe", 0);
		store("mod", 3);
		store("brt", 40);
		store("sb2", 6);
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);

		assertFalse(((CheckBox) activity.findViewById(R.id.cb1)).isChecked());
		// With ibe stored as 0, the other two boxes are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.cb2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cb3).getVisibility());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.sp1)).getSelectedItemPosition());
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.sb1)).getProgress());
		assertEquals("Transparency: 40", text(activity, R.id.tv1));
		assertEquals(6, ((SeekBar) activity.findViewById(R.id.sb2)).getProgress());
		// Speed is shown one higher than the stored progress, so 6 reads as 7.
		assertEquals("Speed: 7", text(activity, R.id.tv2));
		assertEquals("Start", text(activity, R.id.bt1));
		assertEquals("Koishi walks across your screen.", text(activity, R.id.exp_text));
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.widget35);
		// Without a Japanese network country, exactly one banner is added, of the AdView class.
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void japaneseNetworkPicksTheBannerByTheSecond() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("jp");
		long before = new Date().getTime() / 1000;
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		long after = new Date().getTime() / 1000;
		View banner = ((LinearLayout) activity.findViewById(R.id.widget35)).getChildAt(0);
		// The banner is picked from the last digit of the epoch second: 0–2 gives AdView, 3–5
		// AdlantisView, and 6–9 AdVision. The exact class is checked only when setup began and
		// ended in the same second; otherwise any of the three passes.
		if (before == after) {
			int digit = (int) (before % 10);
			Class<?> expected = digit <= 2 ? AdView.class : digit <= 5 ? AdlantisView.class : AdVision.class;
			assertEquals(expected, banner.getClass());
		} else {
			assertTrue(banner instanceof AdView || banner instanceof AdlantisView || banner instanceof AdVision);
		}
	}

	@Test
	public void transparencyFollowsAtOnceAndIsSavedWhenLetGo() {
		MascotWalkModule activity = overRunningWalk();
		drag(activity, R.id.sb1, 30);
		assertEquals("Transparency: 30", text(activity, R.id.tv1));
		// Progress 30 becomes an alpha of 0.3 on the overlay window.
		assertEquals(0.3f, ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha, 0.001f);
		assertEquals(30, prefs.getInt("brt", 0));
		// Opened normally, the screen stays open after a drag, unlike when it is opened from the
		// notification.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void speedFollowsAtOnceAndIsSavedWhenLetGo() {
		MascotWalkModule activity = overRunningWalk();
		drag(activity, R.id.sb2, 9);
		assertEquals("Speed: 10", text(activity, R.id.tv2));
		// Speed progress 9 makes the overlay repost its redraw every 100 ms.
		assertEquals(100, GifViewTest.redrawDelay(overlay()));
		assertEquals(9, prefs.getInt("sb2", 0));
	}

	@Test
	public void modeIsSavedAndUsedByTheNextStart() {
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		((Spinner) activity.findViewById(R.id.sp1)).setSelection(5);
		// A spinner selection reaches its listener through the main looper, so idling is needed
		// before the stored mode reads 5.
		ShadowLooper.idleMainLooper();
		assertEquals(5, prefs.getInt("mod", 0));

		// While the walk runs, the mode spinner is disabled; the walk started in mode 5 fills the
		// screen height instead of a strip.
		assertFalse(overRunningWalk().findViewById(R.id.sp1).isEnabled());
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, overlay().getLayoutParams().height);
	}

	@Test
	public void optionsAreSavedAtOnce() {
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		String[] keys = {"ibe", "isn", "ini"};
		int[] boxes = {R.id.cb1, R.id.cb2, R.id.cb3};
		for (int i = 0; i < 3; i++) {
			activity.findViewById(boxes[i]).performClick();
			// Reading back with the opposite default proves the key was written. Each click flips
			// the box, storing 0 and then 1, for ibe, isn and ini in turn.
			assertEquals(0, prefs.getInt(keys[i], 1));
			activity.findViewById(boxes[i]).performClick();
			assertEquals(1, prefs.getInt(keys[i], 0));
		}
	}

	String nextView(MascotWalkModule activity) {
		// Takes the next started activity and requires it to be a view intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void linksOpenTheirPages() {
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		activity.findViewById(R.id.bt2).performClick();
		assertEquals("http://www.example.com/KomeijiKoishiWalk", nextView(activity));
		activity.findViewById(R.id.bt3).performClick();
		assertEquals(activity.getString(R.string.market_url), nextView(activity));
		// The options menu's shop item also opens its page.
		shadowOf(activity).clickMenuItem(R.id.menu_shop);
		assertEquals(activity.getString(R.string.amz_url), nextView(activity));
	}

	AlertDialog details(MascotWalkModule activity) {
		// The details menu item shows the dialog, which is then found as the latest alert.
		shadowOf(activity).clickMenuItem(R.id.menu_details);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void detailsDialogShowsTheVersionAndOpensTheWebPage() {
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		AlertDialog dialog = details(activity);
		assertEquals("Koishi Walk Ver.1.0", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.exp2_text), shadowOf(dialog).getMessage().toString());
		assertEquals("Feedback", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button handlers run through the main looper, so each click is followed by idling
		// before anything is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("http://www.example.com/KomeijiKoishiWalk", nextView(activity));

		dialog = details(activity);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackSendsMailToSupport() {
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		details(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// Feedback goes out as a chooser wrapping a plain-text send intent to a single support
		// address, with a body that begins with the subject line.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"support@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback:[Koishi Walk Ver.1.0]", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Feedback:[Koishi Walk Ver.1.0]\n"));
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void fromTheNotificationShowsTitlelessControlsAndClosesAfterADrag() {
		WalkServiceTest.service().create();
		// The activity is launched with the very intent saved in the notification's PendingIntent,
		// so the screen opens as it would from the notification.
		Intent intent = shadowOf(WalkServiceTest.notification().contentIntent).getSavedIntent();
		MascotWalkModule activity = Robolectric.buildActivity(MascotWalk.class, intent).setup().get();
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		// Opened this way, the window has no title and blurs what lies behind it.
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_BLUR_BEHIND) != 0);
		// The service was only created, never started or listed as running, so the button offers
		// Start.
		assertEquals("Start", text(activity, R.id.bt1));

		drag(activity, R.id.sb1, 55);
		assertEquals(55, prefs.getInt("brt", 0));
		// Here a released drag both saves the value and closes the screen.
		assertTrue(activity.isFinishing());
	}
}
