// Stand-in for the AdVision SDK's AdVision view (an ad service, not rebuilt): a plain placeholder
// banner. The key given to a(String) is taken as given and not used.
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdVision extends TextView {
	public AdVision(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(150, 60, 60));
		setTextColor(Color.WHITE);
		setText("AdVision");
	}

	public void a(String appKey) {
	}
}
