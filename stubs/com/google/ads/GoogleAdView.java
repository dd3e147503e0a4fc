// Stand-in for the AdSense for Mobile Apps SDK: the ad view. It fetches and shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

public class GoogleAdView extends ViewSwitcher {

	public GoogleAdView(Context context) {
		super(context);
	}

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
	}
}
