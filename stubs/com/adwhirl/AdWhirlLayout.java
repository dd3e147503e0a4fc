// Stand-in for the AdWhirl SDK: the ad container. It fetches and shows no ads.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	public AdWhirlLayout(Activity context, String adWhirlKey) {
		super(context);
	}
}
