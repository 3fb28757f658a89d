/*
 * Publishes the bound ServiceMonitor into the activity's serviceMonitor field on connect and
 * clears it on disconnect; the seek bar listeners check that field for null before pushing live
 * changes.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MascotServiceConnection implements ServiceConnection {
	final MascotWalkModule mascotWalk;
	MascotServiceConnection(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mascotWalk.serviceMonitor = ((ServiceBinder) binder).getService();
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		mascotWalk.serviceMonitor = null;
	}
}
