/*
 * Stores the chosen spinner position as characterMode and saves it under "mod"; ServiceMonitor
 * reads that key only when it builds the overlay, so the choice shows on the next start.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ModeSelectListener implements AdapterView.OnItemSelectedListener {
	final MascotWalkModule mascotWalk;
	ModeSelectListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		SharedPreferences.Editor prefsEditor =
			mascotWalk.getSharedPreferences(mascotWalk.getPackageName(), Context.MODE_PRIVATE).edit();
		// The position is saved as the mode number unchanged; in ServiceMonitor modes 0 to 2 get
		// the 38-pixel strip.
		mascotWalk.characterMode = position;
		prefsEditor.putInt("mod", mascotWalk.characterMode);
		prefsEditor.commit();
		if (mascotWalk.serviceRunning) {
		}
	}
	@Override
	public void onNothingSelected(AdapterView parent) {
		return;
	}
}
