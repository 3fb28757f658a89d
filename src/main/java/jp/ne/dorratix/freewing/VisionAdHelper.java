package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixritia.android.ads.AdVision;

/**
 * Puts an AdVision banner into the given layout, keeping no reference to it.
 */
public class VisionAdHelper {
	/**
	 * Every call creates and appends a new view.
	 */
	public static void showVisionAd(
			Activity activity,
			Context context,
			LinearLayout layout) {
		AdVision adVision = new AdVision(context, null);
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		adVision.setLayoutParams(layoutParams);
		adVision.setVisibility(View.VISIBLE);
		layout.addView(adVision);
		// This is called only after the view has been added to the layout.
		adVision.a("YOUR_ADVISION_APP_KEY");
	}
}
