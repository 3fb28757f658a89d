/*
 * Creates an ad view, sizes it to full width and 50 density-independent pixels high, and appends
 * it to the given layout. The view is held in a static field, so each call replaces the previous
 * reference.
 */
package jp.ne.dorratix.freewing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.Adlantis.Android.AdlantisView;

public class AdlantisBanner {
	
	private static AdlantisView adView;
	
	public static void attach(Activity activity, Context context, LinearLayout layout){
		adView=new AdlantisView(context);
	
	adView.a("MTAxNzQ%3D%0A");
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, (int)(50 * context.getResources().getDisplayMetrics().density));
		adView.setLayoutParams(params);
		adView.setVisibility(View.VISIBLE);
		layout.addView(adView);
		
	}

}
