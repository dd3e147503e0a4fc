/*
 * Robolectric tests of HelpActivity. The first test walks the whole view tree, collecting the text
 * of every TextView. It checks that all six help captions and texts appear, that an AdWhirl ad
 * view was added, and that the first log line under the FlurryAgent tag reports a started session.
 * The second test marks the user as upgraded and expects no ad view. The @After resets the upgrade
 * flag so that it does not carry into other tests.
 */
package com.nordano.tossit.preview.activity;

import static com.nordano.tossit.preview.host.GameHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.nordano.tossit.preview.R;
import com.zaltavan.clay.ZaltaVan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@After
	public void notUpgraded() {
		ZaltaVan.getInstance().setUpgraded(false);
	}

	@Test
	public void helpShowsTheTextAnAdAndStartsAnAnalyticsSession() {
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		List<String> texts = new ArrayList<String>();
		collectTexts(help.get().getWindow().getDecorView(), texts);
		int[] sections = { R.string.help_section1_caption, R.string.help_section1_text,
				R.string.help_section2_caption, R.string.help_section2_text, R.string.help_section3_caption,
				R.string.help_section3_text, R.string.help_section4_caption, R.string.help_section4_text,
				R.string.help_section5_caption, R.string.help_section5_text, R.string.help_section6_caption,
				R.string.help_section6_text };
		for (int section : sections) {
			assertTrue(texts.contains(help.get().getString(section)));
		}
		assertNotNull(find(help.get().getWindow().getDecorView(), AdWhirlLayout.class));
		// get(0) requires the session start to be the first Flurry log line of the test, not just
		// any one of them.
		assertEquals("session started", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		help.pause().stop().destroy();
	}

	@Test
	public void upgradedHelpShowsNoAd() {
		ZaltaVan.getInstance().setUpgraded(true);
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		assertNull(find(help.get().getWindow().getDecorView(), AdWhirlLayout.class));
		help.pause().stop().destroy();
	}

	/**
	 * Depth-first: a view's own text is added before its children's. Any TextView subclass, such
	 * as a Button, counts too.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
