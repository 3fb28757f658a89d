/*
 * Tests the walk service using Robolectric shadows, and supplies the helpers the settings tests
 * reuse. service builds the app's ServiceMonitor and makes it the binder that binding hands out;
 * running lists it as running; store writes a preference; overlay and notification find what the
 * service put on screen. The tests cover starting from the settings button, the overlay's window
 * parameters, stopping, screen and shutdown broadcasts, and starting at boot.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import jp.ne.dorratix.freewing.GifView;
import jp.ne.dorratix.freewing.GifViewTest;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.MascotWalk;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

@RunWith(RobolectricTestRunner.class)
public class WalkServiceTest {
	/**
	 * The app package's ServiceMonitor; every component name and started or stopped service check
	 * here uses it.
	 */
	static final Class<jp.ne.dorratix.freewing.KomeijiKoishiWalk.ServiceMonitor> APP_SERVICE =
			jp.ne.dorratix.freewing.KomeijiKoishiWalk.ServiceMonitor.class;
	final Application app = RuntimeEnvironment.getApplication();

	/** Makes the real service the one that binding hands out, as Android would. */
	static ServiceController<? extends ServiceMonitor> service() {
		ServiceController<? extends ServiceMonitor> controller = Robolectric.buildService(APP_SERVICE);
		Application app = RuntimeEnvironment.getApplication();
		// onBind is called on the controller's instance before create, and its binder is
		// registered for that component, so a bind from the activity reaches this same object.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, APP_SERVICE), controller.get().onBind(null));
		return controller;
	}

	/** Lists the service among the running ones, as the settings screen looks for it. */
	static void running() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), APP_SERVICE);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole running list with this one service.
		shadowOf(am).setServices(List.of(info));
	}

	static void store(String key, int value) {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is in place before the activity or service
		// reads it.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putInt(key, value).commit();
	}

	/** The GifView among the windows, or null. */
	static GifView overlay() {
		// Scans the views added to the window manager and returns the first GifView.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view instanceof GifView) {
				return (GifView) view;
			}
		}
		return null;
	}

	static Notification notification() {
		// The service's notification is looked up under the id R.string.service_monitor and is
		// null when none is posted.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.service_monitor);
	}

	@Test
	public void startButtonStartsTheWalk() {
		// Mode 1, transparency 50 and speed 9 are stored first, so the checks below can trace each
		// one into the overlay.
		store("mod", 1);
		store("brt", 50);
		store("sb2", 9);
		ServiceController<? extends ServiceMonitor> controller = service();
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);

		activity.findViewById(R.id.bt1).performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(APP_SERVICE.getName(), started.getComponent().getClassName());
		// The activity's bound serviceMonitor is the controller's own instance, reached through
		// the binder registered in service().
		assertSame(controller.get(), activity.serviceMonitor);
		assertEquals("\nStart\n", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The click only records a start request, so the service is created and started by hand.
		controller.create().startCommand(0, 1);
		assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		GifView overlay = overlay();
		assertSame(controller.get().overlayView, overlay);
		// Mode 1 gives a 38-pixel strip at the bottom, brt 50 gives an alpha of 0.5, and sb2 9
		// gives a redraw every 100 ms.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals(0.5f, params.alpha, 0.001f);
		assertEquals(38, params.height);
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, params.type);
		assertEquals(100, GifViewTest.redrawDelay(overlay));
	}

	@Test
	public void postsNoNotificationWhenIsnIsZero() {
		store("isn", 0);
		service().create().startCommand(0, 1);
		assertNull(notification());
		assertNotNull(overlay());
	}

	@Test
	public void stopButtonStopsTheWalk() {
		ServiceController<? extends ServiceMonitor> controller = service().create().startCommand(0, 1);
		running();
		MascotWalkModule activity = Robolectric.setupActivity(MascotWalk.class);
		Button button = (Button) activity.findViewById(R.id.bt1);
		// Because the service is listed as running, the button offers Stop.
		assertEquals("Stop", button.getText().toString());

		button.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(APP_SERVICE.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Stopping also unbinds the single connection the screen made.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		// Destroying cancels the notification, removes the overlay, and leaves no screen-off
		// receiver registered on the service.
		controller.destroy();
		assertNull(notification());
		assertNull(overlay());
		shadowOf(app).assertNoBroadcastListenersOfActionRegistered(controller.get(), Intent.ACTION_SCREEN_OFF);
	}

	@Test
	public void screenOffPausesScreenOnResumesShutdownStops() {
		ServiceController<? extends ServiceMonitor> controller = service().create().startCommand(0, 1);
		GifView overlay = overlay();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// With the screen off, a draw posts no redraw.
		assertEquals(-1, GifViewTest.redrawDelay(overlay));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		// With the screen back on, redraws resume 200 ms apart.
		assertEquals(200, GifViewTest.redrawDelay(overlay));

		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		ShadowLooper.idleMainLooper();
		// A shutdown broadcast makes the service stop itself.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void bootStartsTheWalkOnlyWhenChosen() {
		// With ibe at 0 a boot starts nothing; with ibe at 1 it starts the app's service.
		store("ibe", 0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());

		store("ibe", 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(APP_SERVICE.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
