/*
 * Boot receiver that starts the registry's service monitor class once the device has booted,
 * unless the "ibe" value in the package-named preferences is something other than 1.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.ne.dorratix.freewing.ClassRegistry;

/**
 * Starts the overlay service at boot when "ibe" (default 1) is 1.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action returns before the preferences are read.
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// A missing key counts as 1, so the walk also starts at boot when nothing has been saved
		// yet.
		if (prefs.getInt("ibe", 1) == 1) {
			context.startService(new Intent(context, ClassRegistry.getServiceMonitorClass()));
		}
	}
}
