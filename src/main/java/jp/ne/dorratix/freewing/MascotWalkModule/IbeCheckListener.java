/*
 * Mirrors the cb1 checkbox into the activity's ibeEnabled as 1 or 0 and saves it at once under
 * "ibe", the key onCreate reads with default 1.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class IbeCheckListener implements View.OnClickListener {
	final MascotWalkModule mascotWalk;
	IbeCheckListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor prefsEditor =
			mascotWalk.getSharedPreferences(mascotWalk.getPackageName(), Context.MODE_PRIVATE).edit();
		// This listener is only attached to a CheckBox in onCreate, so the cast holds.
		CheckBox c = (CheckBox)v;
		if (c.isChecked()) {
			mascotWalk.ibeEnabled = 1;
		} else {
			mascotWalk.ibeEnabled = 0;
		}
		prefsEditor.putInt("ibe", mascotWalk.ibeEnabled);
		prefsEditor.commit();
	}
}
