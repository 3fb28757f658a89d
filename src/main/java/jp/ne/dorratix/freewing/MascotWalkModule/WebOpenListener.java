/*
 * Handles the details dialog's positive button by opening webUrl, built in onCreate from web_url
 * plus the last package segment, in a viewing app.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WebOpenListener implements DialogInterface.OnClickListener {
	final MascotWalkModule mascotWalk;
	WebOpenListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(mascotWalk.webUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mascotWalk.startActivity(intent);
	}
}
