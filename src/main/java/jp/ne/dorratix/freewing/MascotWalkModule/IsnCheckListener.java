/*
 * Mirrors the cb2 checkbox into notifyEnabled as 1 or 0 and saves it under "isn";
 * ServiceMonitor.onCreate posts its notification only when that key is 1, so a change applies the
 * next time the service is created.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class IsnCheckListener implements View.OnClickListener {
	final MascotWalkModule mascotWalk;
	IsnCheckListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor prefsEditor =
			mascotWalk.getSharedPreferences(mascotWalk.getPackageName(), Context.MODE_PRIVATE).edit();
		CheckBox c = (CheckBox)v;
		if (c.isChecked()) {
			mascotWalk.notifyEnabled = 1;
		} else {
			mascotWalk.notifyEnabled = 0;
		}
		prefsEditor.putInt("isn", mascotWalk.notifyEnabled);
		prefsEditor.commit();
		if (mascotWalk.serviceRunning) {
		}
	}
}
