/*
 * Displays the help layout and, when ads are enabled, configures and shows an ad on the layout's
 * ad view. The ad spec reuses the play screen's ad type, format and expand direction constants.
 * Any exception while setting up the ad is caught and reported as an analytics error, so the help
 * screen still opens.
 */
package com.nordano.tossit.preview;

import android.app.Activity;
import android.os.Bundle;

import com.nordano.adsense.ExtendedAdSenseSpec;
import com.flurry.android.FlurryAgent;
import com.google.ads.GoogleAdView;
import com.nordano.tossit.preview.activity.PlayGameActivity;

/**
 * Activity displaying some help stuff.
 *
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        showAdsense();
    }
    
    protected void showAdsense() {
    	// Settings.ADS_ENABLED is a mutable static, so the check is made each time the screen is
    	// created.
    	if(Settings.ADS_ENABLED) {
	    	try {
				// The cast assumes R.layout.help contains a GoogleAdView with id adview; a missing
				// or different view throws inside the try and is reported.
				final GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
				final ExtendedAdSenseSpec adSenseSpec = (ExtendedAdSenseSpec) new ExtendedAdSenseSpec("YOUR_ADSENSE_CLIENT_ID")
		        		.setCompanyName("Example Studio")
		        		.setAppName("Toss It: Preview")
		        		.setKeywords("android+games,game,casual+games,entertainment,play+games,free+online+games,gaming,applications,fun+games,arcade+games")
		        		.setChannel("YOUR_ADSENSE_CHANNEL_ID")
		        		.setAdType(PlayGameActivity.ADSENSE_AD_TYPE)
		        		.setAdTestEnabled(false)
		        		.setAdFormat(PlayGameActivity.ADSENSE_AD_FORMAT)
		        		.setExpandDirection(PlayGameActivity.ADSENSE_EXPAND_DIRECTION);
		
		        adView.showAds(adSenseSpec);
	    	} catch (Exception e) {
	    		// The error is reported under the name AdSenseError; nothing is shown to the user.
	    		FlurryAgent.onError ( "AdSenseError", e.getStackTrace().toString(),"" );
	    	}
    	}
    }
}
