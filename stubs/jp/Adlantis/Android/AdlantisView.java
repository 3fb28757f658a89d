// Stand-in for the Adlantis SDK's AdlantisView (an ad service, not rebuilt): a plain placeholder
// banner. The id given to a(String) is taken as given and not used.
package jp.Adlantis.Android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdlantisView extends TextView {
	public AdlantisView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(40, 130, 80));
		setTextColor(Color.WHITE);
		setText("Adlantis");
	}

	public void a(String publisherId) {
	}
}
