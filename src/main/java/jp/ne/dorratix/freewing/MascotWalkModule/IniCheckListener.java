/*
 * Mirrors the cb3 checkbox into startupEnabled as 1 or 0 and saves it under "ini", which
 * ServiceMonitor.onCreate reads to choose the notification's initial form.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class IniCheckListener implements View.OnClickListener {
	final MascotWalkModule mascotWalk;
	IniCheckListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor prefsEditor =
			mascotWalk.getSharedPreferences(mascotWalk.getPackageName(), Context.MODE_PRIVATE).edit();
		// Only attached to cb3 in onCreate, so the cast holds.
		CheckBox c = (CheckBox)v;
		if (c.isChecked()) {
			mascotWalk.startupEnabled = 1;
		} else {
			mascotWalk.startupEnabled = 0;
		}
		prefsEditor.putInt("ini", mascotWalk.startupEnabled);
		prefsEditor.commit();
	}
}
