/*
 * Applies the animation speed seek bar: each move stores the position in the activity's animSpeed,
 * shows it as position plus one, and pushes a frame delay to a bound ServiceMonitor; releasing the
 * bar saves it under "sb2".
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

// Animation speed seek bar widget
class AnimSpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MascotWalkModule mascotWalk;
	final SeekBar seekBar;
	final TextView valueView;
	final String format;
	AnimSpeedSeekListener(MascotWalkModule main, SeekBar bar, TextView view, String fmt) {
		mascotWalk = main;
		seekBar = bar;
		valueView = view;
		format = fmt;
	}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		mascotWalk.animSpeed = seekBar.getProgress();
		valueView.setText(String.format(format, mascotWalk.animSpeed+1));
		if (mascotWalk.serviceMonitor != null) {
			try {
				// Position p becomes 1000/(p+1) ms, the formula ServiceMonitor also uses when it
				// builds the overlay, so 4 gives 200 ms; errors from the service are swallowed.
				mascotWalk.serviceMonitor.setAnimSpeed(1000 / (mascotWalk.animSpeed + 1));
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
		prefsEditor.putInt("sb2", mascotWalk.animSpeed);
		prefsEditor.commit();
	}
}
