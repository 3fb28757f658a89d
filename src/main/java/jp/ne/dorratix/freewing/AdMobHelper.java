/*
 * Keeps one AdMob banner in a static field: showBannerAd builds it, adds it to the given layout
 * and requests an ad, and hideBannerAd stops its loading and drops the reference.
 */
package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

//通常のパターン
public class AdMobHelper {
	private static AdView adView=null;
	public static void hideBannerAd() {
		if(adView!=null){
			adView.stopLoading();
			adView=null;
		}
	}

	public static void showBannerAd(
			Activity activity, 
			LinearLayout layout) {
		// Create the adView
		adView = new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
	}
}
