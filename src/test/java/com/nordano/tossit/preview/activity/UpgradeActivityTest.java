/*
 * Opens UpgradeActivity through its createIntent factory with a skip flag and a form type name.
 * With skip shown, either skip label closes the screen. Without it, both labels are gone, and the
 * upgrade button starts registration with the form name and then finishes.
 */
package com.nordano.tossit.preview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nordano.tossit.preview.R;
import com.zaltavan.clay.activity.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

	/**
	 * setup() runs the whole start of the lifecycle, so views are inflated and their click
	 * listeners set before any click.
	 */
	private static ActivityController<UpgradeActivity> open(boolean showSkip, String formTypeName) {
		return Robolectric.buildActivity(UpgradeActivity.class, UpgradeActivity.createIntent(
				RuntimeEnvironment.getApplication(), showSkip, formTypeName)).setup();
	}

	@Test
	public void eachSkipLabelClosesTheInterstitial() {
		// Each label needs a fresh activity, because the first click already finishes it.
		for (int skip : new int[] { R.id.skipTop, R.id.skipBottom }) {
			ActivityController<UpgradeActivity> upgrade = open(true, "upgrade_interstitial");
			assertEquals(View.VISIBLE, upgrade.get().findViewById(skip).getVisibility());
			upgrade.get().findViewById(skip).performClick();
			assertTrue(upgrade.get().isFinishing());
			upgrade.pause().stop().destroy();
		}
	}

	@Test
	public void fromTheButtonSkipIsHiddenAndUpgradeOpensRegistrationWithTheFormName() {
		ActivityController<UpgradeActivity> upgrade = open(false, "upgrade_main_menu");
		assertEquals(View.GONE, upgrade.get().findViewById(R.id.skipTop).getVisibility());
		assertEquals(View.GONE, upgrade.get().findViewById(R.id.skipBottom).getVisibility());

		upgrade.get().findViewById(R.id.btn_upgrade).performClick();
		Intent registration = shadowOf(upgrade.get()).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
		// The form type name passed to createIntent reaches registration unchanged as an extra.
		assertEquals("upgrade_main_menu", registration.getStringExtra(RegistrationActivity.EXTRA_FORM_TYPE_NAME));
		assertTrue(upgrade.get().isFinishing());
		upgrade.pause().stop().destroy();
	}
}
