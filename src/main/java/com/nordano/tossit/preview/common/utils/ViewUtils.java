/*
 * Decides whether a screen gets an ad and, if it does, builds an AdWhirl ad view inside a
 * container. Both setUpAdsense overloads ask showsAds first and then call addAd. The first
 * overload finds and inflates the content's stub itself; the second takes a container that is
 * already inflated. Any exception while building the ad is sent to Flurry with its stack trace
 * instead of being thrown, so a failing ad does not stop the screen from opening.
 */
package com.nordano.tossit.preview.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.adapters.AdWhirlAdapter;
import com.flurry.android.FlurryAgent;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.full.Settings;
import com.zaltavan.clay.ZaltaVan;

import java.util.Arrays;

/**
 * Helpers the screens share for their views.
 */
public class ViewUtils {

	/**
	 * Fills the content's ad stub (R.id.adview, a ViewStub of R.layout.adview) with an ad, if ads
	 * are on and the user is not upgraded. Without the stub nothing is shown.
	 */
	public static void setUpAdsense(Activity activity) {
		if (showsAds(activity)) {
			try {
				ViewStub adStub = (ViewStub) activity.findViewById(R.id.adview);
				if (adStub != null) {
					addAd(activity, (ViewGroup) adStub.inflate());
				}
			} catch (Exception e) {
				FlurryAgent.onError("AdSenseError", Arrays.toString(e.getStackTrace()), "");
			}
		}
	}

	/**
	 * Puts an ad into an inflated R.layout.adview, or hides it when there is to be no ad.
	 */
	public static void setUpAdsense(Activity activity, ViewGroup adContainer) {
		if (showsAds(activity)) {
			try {
				addAd(activity, adContainer);
			} catch (Exception e) {
				FlurryAgent.onError("AdSenseError", Arrays.toString(e.getStackTrace()), "");
			}
		} else {
			// GONE rather than INVISIBLE, so the empty container takes no room in the layout.
			adContainer.setVisibility(View.GONE);
		}
	}

	private static boolean showsAds(Activity activity) {
		return Settings.ADS_ENABLED && !ZaltaVan.getInstance(activity).isUpgraded();
	}

	private static void addAd(Activity activity, ViewGroup adViewGroup) {
		// These AdSense settings are static on AdWhirlAdapter, so they are set before the
		// AdWhirlLayout that uses them is built.
		AdWhirlAdapter.setGoogleAdSenseAppName(PlayGameActivity.ADSENSE_APP_NAME);
		AdWhirlAdapter.setGoogleAdSenseChannel(PlayGameActivity.ADSENSE_CHANNEL_ID);
		AdWhirlAdapter.setGoogleAdSenseCompanyName(PlayGameActivity.ADSENSE_COMPANY_NAME);
		AdWhirlAdapter.setGoogleAdSenseExpandDirection(
				PlayGameActivity.ADSENSE_EXPAND_DIRECTION.name());
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(activity, PlayGameActivity.ADWHIRL_KEY);
		// Full width and its own height. The centring rule only takes effect when the container is
		// a RelativeLayout.
		RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adViewGroup.addView(adWhirlLayout, adWhirlLayoutParams);
		adViewGroup.invalidate();
	}
}
