/*
 * Shows the help screen and, when ads are enabled in Settings and mZaltaVan reports the user is
 * not upgraded, fills an ad slot with an AdWhirl ad layout. onCreate sets the help layout before
 * calling showAdsense, because the ad code looks up the adview stub inside that layout. onResume
 * starts a Flurry session each time the activity returns to the foreground. Any exception thrown
 * while setting up the ad is reported to Flurry with its stack trace instead of ending the screen.
 */
package com.nordano.tossit.preview.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.adapters.AdWhirlAdapter;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.utils.Constants;
import com.nordano.tossit.preview.full.Settings;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdSenseSpec;
import com.zaltavan.clay.activity.ClayActivity;

import java.util.Arrays;

public class HelpActivity extends ClayActivity implements Constants{
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        showAdsense();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    /*
	 * If ADS_ENABLED is true and the user is not upgraded, shows up adsense in the ads place 
	 */
	protected void showAdsense() {
		// Both conditions must hold. With ads disabled or an upgraded user, the stub is never
		// inflated and nothing is added.
		if(Settings.ADS_ENABLED && !mZaltaVan.isUpgraded()){
			try {
    			// The AdSense parameters are set through static AdWhirlAdapter setters before the
    			// AdWhirlLayout is constructed, so they are already in place when the layout is
    			// created.
    			AdWhirlAdapter.setGoogleAdSenseAppName("Toss It: Preview");
    			AdWhirlAdapter.setGoogleAdSenseChannel("YOUR_ADSENSE_CHANNEL");
    			AdWhirlAdapter.setGoogleAdSenseCompanyName("zaltaVan.com");
    			AdWhirlAdapter.setGoogleAdSenseExpandDirection(AdSenseSpec.ExpandDirection.BOTTOM.name());
    		    AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
    		    RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
    		            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		    adWhirlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		    
    		    ViewStub adView = (ViewStub) findViewById(R.id.adview);
    		    // Inflating replaces the stub with its layout and returns the new view. The cast
    		    // assumes that view is a ViewGroup; a mismatch would be caught below.
    		    ViewGroup adViewGroup = (ViewGroup) adView.inflate();
    		    adViewGroup.addView(adWhirlLayout, adWhirlLayoutParams);
    		    adViewGroup.invalidate();
    		    
    		} catch(Exception e){
    			// Catching every Exception keeps the help text usable when ad setup fails.
    			FlurryAgent.onError("AdSenseError", Arrays.toString(e.getStackTrace()), "");
    		}
		}
	}
}
