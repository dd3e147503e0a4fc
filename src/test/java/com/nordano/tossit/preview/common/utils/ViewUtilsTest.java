/*
 * Checks what ViewUtils.setUpAdsense does to the game's ad container, inflated from
 * R.layout.adview inside a bare Activity. When not upgraded, the container stays visible and its
 * first child is an AdWhirlLayout. When upgraded, it is hidden and left empty.
 */
package com.nordano.tossit.preview.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.nordano.tossit.preview.R;
import com.zaltavan.clay.ZaltaVan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's ad container; the main menu's ad stub is in MainMenuActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	@After
	public void notUpgraded() {
		// The upgrade flag lives in a process-wide singleton, so it is put back so that later
		// tests do not see an upgraded app.
		ZaltaVan.getInstance().setUpgraded(false);
	}

	private static ViewGroup gameAdContainer(boolean upgraded) {
		ZaltaVan.getInstance().setUpgraded(upgraded);
		// A plain Activity is enough to host the container and to inflate the layout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adview, null);
		// The upgrade flag is set before this call, and the call reads it.
		ViewUtils.setUpAdsense(activity, adView);
		return adView;
	}

	@Test
	public void theGamesAdContainerHoldsAnAdUnlessUpgraded() {
		ViewGroup ad = gameAdContainer(false);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(ad.getChildAt(0) instanceof AdWhirlLayout);

		ViewGroup none = gameAdContainer(true);
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(0, none.getChildCount());
	}
}
