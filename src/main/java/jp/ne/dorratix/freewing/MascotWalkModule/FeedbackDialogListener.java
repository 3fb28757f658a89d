/*
 * Handles the feedback button of the details dialog by handing ShareHelper a subject and body
 * built from the feedback text plus app name and version, in the form feedb_text:[name
 * Ver.version].
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.DialogInterface;

import jp.ne.dorratix.freewing.ShareHelper;
import jp.ne.dorratix.freewing.KomeijiKoishiWalk.R;

// feedback
class FeedbackDialogListener implements DialogInterface.OnClickListener {
	final MascotWalkModule mascotWalk;
	FeedbackDialogListener(MascotWalkModule main) {
		mascotWalk = main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// versionName is "???" when the package lookup in onCreate failed.
		String app_name=mascotWalk.getString(R.string.app_name)+" Ver."+mascotWalk.versionName;
		String confirm_message=mascotWalk.getString(R.string.feedb_text);
		ShareHelper.share(
				mascotWalk.activity,
				"support@mail.example",
				confirm_message+":["+app_name+"]",
				confirm_message+":["+app_name+"]\n\n" +
				"mailto:support@mail.example\n" +
				"--------\n",
				null,
				null);
	}
}
