/*
 * Applies the brightness seek bar: each move updates the activity's brightness, its label and,
 * while bound, the overlay alpha; releasing the bar saves "brt" and closes the activity if it was
 * opened from the notification.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

// Brightness seek bar widget
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MascotWalkModule mascotWalk;
	final SeekBar seekBar;
	final TextView valueView;
	final String format;
	BrightnessSeekListener(MascotWalkModule main, SeekBar bar, TextView view, String fmt) {
		mascotWalk = main;
		seekBar = bar;
		valueView = view;
		format = fmt;
	}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		mascotWalk.brightness = seekBar.getProgress();
		valueView.setText(String.format(format, mascotWalk.brightness));
		if (mascotWalk.serviceMonitor != null) {
			try {
				// The service divides by 100 for window alpha, so 80 gives 0.8; a failure, such as
				// there being no overlay yet, is swallowed.
				mascotWalk.serviceMonitor.setOverlayAlpha(mascotWalk.brightness);
			} catch (Exception e) { }
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		SharedPreferences.Editor prefsEditor =
			mascotWalk.getSharedPreferences(mascotWalk.getPackageName(), Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("brt", mascotWalk.brightness);
		prefsEditor.commit();
		if (mascotWalk.serviceRunning) {
		}

		// When the activity was opened from the notification, one finished drag closes it.
		if (mascotWalk.fromNotification) {
			mascotWalk.finish();
		}
	}
}
