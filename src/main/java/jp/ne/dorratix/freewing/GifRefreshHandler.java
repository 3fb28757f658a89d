/*
 * Handler that redraws its GifView whenever any message arrives, ignoring the message contents.
 */
package jp.ne.dorratix.freewing;

import android.os.Handler;
import android.os.Message;

class GifRefreshHandler extends Handler {

	final GifView gifview;

	GifRefreshHandler(GifView gifview) {
		this.gifview = gifview;
	}

	@Override
	public void handleMessage(Message msg) {
		gifview.invalidate();
	}

}
