/*
 * Service that draws the character as a GifView in a system overlay window above other apps.
 * onStart rebuilds the overlay from the saved mode, brightness and speed, and onDestroy removes it
 * together with the notification and the screen receiver registered in onCreate. The binder lets
 * the bound activity change alpha and frame delay live through setOverlayAlpha and setAnimSpeed,
 * which share the service's lock with showOverlay.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.ne.dorratix.freewing.ClassRegistry;
import jp.ne.dorratix.freewing.GifView;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

public class ServiceMonitor extends Service{

	/**
	 * A resource id serves as the notification id; onDestroy cancels the same one.
	 */
	private static int notificationId = R.string.service_monitor;
	private NotificationManager notificationManager;

	/**
	 * Replaced by the "brt" setting, default 80, each time the overlay is built.
	 */
	public int brightness = 65;

	// クライアントとの対話用インターフェース
	private final IBinder binder = new ServiceBinder(this);

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	boolean monitorEnabled = true;

	// Kept by ScreenStateReceiver. The screen is on when the service starts.
	boolean screenOn = true;

	private WindowManager.LayoutParams layoutParams = null;

	View overlayView = null;

	private TextView label = null;

	private MediaPlayer player = null;

	private Handler handler = new ServiceMessageHandler(this);

	private BroadcastReceiver secondaryReceiver = new MinuteTickReceiver(this);

	private void removeOverlay(){
		WindowManager w = null;
		// Only an attached view is removed, since removeView on a view not added throws; nulling
		// it tells showOverlay and setAnimSpeed there is no overlay.
		if (overlayView != null) {
			w = (WindowManager)getSystemService(WINDOW_SERVICE);
			w.removeView(overlayView);
			overlayView = null;
		}
	}

	// ステータスバーに表示する通知
	@SuppressWarnings("deprecation")
	private void showNotification(boolean initial) {
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		Intent contentIntent = new Intent(getApplicationContext(), ClassRegistry.getMascotWalkClass());
		Bundle bundle = new Bundle();
		// Flag 1 sends MascotWalkModule down its notification layout path; CLEAR_TOP reuses an
		// existing instance instead of stacking another.
		bundle.putInt("flag", 1);
		contentIntent.putExtras(bundle);
		contentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentPI = PendingIntent.getActivity(
			getApplicationContext(), 0, contentIntent, 0);
		notification.when = 0;
		notification.setLatestEventInfo(this,
			getText(R.string.app_name), getText(R.string.service_monitor),
			contentPI);
		// When not initial, when gets an extreme value instead of 0, negative from Gingerbread on.
		if (!initial) {
			long tick = Long.MAX_VALUE;
			int ver = Integer.parseInt(Build.VERSION.SDK);
			if (ver >= Build.VERSION_CODES.GINGERBREAD) {
				tick = -Long.MAX_VALUE;
			}
			notification.when = (initial ? System.currentTimeMillis() : tick);
		}
		notificationManager.notify(notificationId, notification);
	}

	private synchronized void releaseResources() {
	}

	private synchronized void showOverlay(boolean show){
		WindowManager w = null;
		// Any current overlay is removed first, so at most one view is attached; show false only
		// removes.
		if (overlayView != null) {
			removeOverlay();
		} 
		if (show) {
			SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			int mode = prefs.getInt("mod", 0);

			overlayView = new GifView(getApplicationContext(), R.drawable.character, mode);
			
			layoutParams =
				new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.RGBA_8888);
			brightness = prefs.getInt("brt", 80);
			//動作速度
			int delay = prefs.getInt("sb2", 4);
			// overlayView is already set, so setAnimSpeed reaches it: "sb2" 4 gives 1000/5 = 200
			// ms per frame.
			setAnimSpeed(1000 / (delay + 1));
			
			// Brightness is percent opacity: 80 gives alpha 0.8.
			layoutParams.alpha = (float)brightness/100;

			w = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);

			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.TOP;
			// Modes 0 to 2 get a 38-pixel strip at the top, moved to the bottom from Honeycomb on;
			// other modes keep full-screen height.
			if (mode == 0
				|| mode == 1
				|| mode == 2) {
					layoutParams.height = 38;
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
						layoutParams.gravity = Gravity.BOTTOM;
					}
			}
			// Replaces the constructor's flags, keeping the overlay out of touch and focus so
			// input passes to the apps below.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			
			w.addView(overlayView, layoutParams);
		}
	}

	public synchronized void setOverlayAlpha(int progress){
		// Needs a built overlay, since layoutParams is null before showOverlay(true); the seek bar
		// listener catches the exception.
		layoutParams.alpha = (float)progress/100;
		WindowManager w = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
		w.updateViewLayout(overlayView, layoutParams);
	}

	public synchronized void setAnimSpeed(int milliSeconds){
		GifView g = (GifView)overlayView;
		if (g != null) {
			g.setFrameDelay(milliSeconds);
		}
	}
	// @see android.app.Service#onBind(Intent intent)
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// @see android.app.Service#onCreate()
	@Override
	public void onCreate() {
		
		IntentFilter intentFilter = new IntentFilter();
		
		// Screen on and off broadcasts reach only receivers registered in code, so registration
		// happens here and removal in onDestroy.
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		
		registerReceiver(screenReceiver, intentFilter);

		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		int notifyEnabled = prefs.getInt("isn", 1);//通知バー表示
		int startupEnabled = prefs.getInt("ini", 1);

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		// The notification appears only when "isn" is 1; "ini" chooses its initial form.
		if (notifyEnabled == 1) {
			showNotification(startupEnabled == 1);
		}
		
		releaseResources();
	}

	// @see android.app.Service#onDestroy()
	@Override
	public void onDestroy() {
		
		notificationManager.cancel(notificationId);
		notificationManager.cancelAll();
		
		showOverlay(false);
		
		unregisterReceiver(screenReceiver);
	}

	// @see android.app.Service#onStart(Intent intent, int startId)
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			intent.getIntExtra("flag", 0);
		}
		// Each start command rebuilds the overlay, so starting the running service again applies
		// the current settings.
		showOverlay(true);
	}

}
