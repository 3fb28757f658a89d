// Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt): a plain placeholder banner that
// loads nothing. The publisher id is taken as given and not used.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(60, 90, 160));
		setTextColor(Color.WHITE);
		setText("AdMob");
	}

	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}
}
