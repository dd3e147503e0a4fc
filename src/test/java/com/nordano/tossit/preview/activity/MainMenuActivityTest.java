/*
 * Robolectric tests of the main menu: its fullscreen window, ad, engagement bar, buttons and
 * options menu, the upgrade interstitial, and how the layout follows the upgrade state. Each test
 * builds its own MainMenuActivity. The @After tears it down and clears the shared upgrade flag, so
 * a test that sets the flag does not leak into the next one. Started activities are taken one at a
 * time from the shadow's queue.
 */
package com.nordano.tossit.preview.activity;

import static com.nordano.tossit.preview.host.GameHost.find;
import static com.nordano.tossit.preview.host.GameHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.adwhirl.AdWhirlLayout;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.scoreloop.ChallengesActivity;
import com.nordano.tossit.preview.scoreloop.HighScoresActivity;
import com.nordano.tossit.preview.scoreloop.ProfileActivity;
import com.zaltavan.clay.ZaltaVan;
import com.zaltavan.clay.view.EngagementBarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * Intent extra keys that the menu puts on the upgrade intent: whether a skip is offered, and
	 * which form the upgrade was opened from.
	 */
	private static final String SHOW_SKIP = "com.nordano.tossit.preview.extras.SHOW_SKIP";
	private static final String FORM_TYPE_NAME = "com.nordano.tossit.preview.extras.FORM_TYPE_NAME";

	private ActivityController<MainMenuActivity> menu;

	@After
	public void stop() {
		menu.pause().stop().destroy();
		ZaltaVan.getInstance().setUpgraded(false);
	}

	private Intent nextStarted() {
		return shadowOf(menu.get()).getNextStartedActivity();
	}

	private void assertOpened(Class<?> screen) {
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theFullscreenMenuOffersTheUpgradeAnAdAndTheEngagementBarAndOpensEachScreen() {
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity activity = menu.get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(find(activity.getWindow().getDecorView(), AdWhirlLayout.class));
		assertTrue(((ViewGroup) activity.findViewById(R.id.engagement_bar)).getChildAt(0) instanceof EngagementBarLayout);

		// Each row pairs a button id with the screen that its click must open.
		// getNextStartedActivity removes the intent it returns, so each check sees only the intent
		// from that click.
		Object[][] buttons = { {R.id.menu_play, PlayGameActivity.class}, {R.id.menu_challenge, ChallengesActivity.class},
				{R.id.menu_high_scores, HighScoresActivity.class}, {R.id.menu_settings, SettingsActivity.class},
				{R.id.menu_help, HelpActivity.class} };
		for (Object[] button : buttons) {
			activity.findViewById((Integer) button[0]).performClick();
			assertOpened((Class<?>) button[1]);
		}
		activity.findViewById(R.id.menu_upgrade_free).performClick();
		Intent upgrade = nextStarted();
		assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		// The getter's default is true, so this passes only if the extra is present and false.
		assertFalse(upgrade.getBooleanExtra(SHOW_SKIP, true));
		assertEquals("upgrade_main_menu", upgrade.getStringExtra(FORM_TYPE_NAME));
	}

	@Test
	public void theInterstitialSlidesUpOnTheFirstResumeOnly() {
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The interstitial starts by itself shortly after the first resume; 100 ms of clock is
		// enough for it to appear.
		pass(100);
		Intent interstitial = nextStarted();
		assertEquals(UpgradeActivity.class.getName(), interstitial.getComponent().getClassName());
		// Here the default is false, so the extra must be present and true.
		assertTrue(interstitial.getBooleanExtra(SHOW_SKIP, false));
		assertEquals("upgrade_interstitial", interstitial.getStringExtra(FORM_TYPE_NAME));
		assertEquals(R.anim.up_in, shadowOf(menu.get()).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.up_out, shadowOf(menu.get()).getPendingTransitionExitAnimationResourceId());

		// A full leave-and-return must not show the interstitial again, even after a second.
		menu.pause().stop().restart().resume();
		pass(1000);
		assertNull(nextStarted());
	}

	@Test
	public void upgradedTheMenuHasNoUpgradeButtonNoAdAndNoInterstitial() {
		// Set before the activity is built, so the very first layout already reflects the upgrade.
		ZaltaVan.getInstance().setUpgraded(true);
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		pass(1000);
		assertNotNull(menu.get().findViewById(R.id.menu_play));
		assertNull(menu.get().findViewById(R.id.menu_upgrade_free));
		assertNull(find(menu.get().getWindow().getDecorView(), AdWhirlLayout.class));
		assertNull(nextStarted());
	}

	@Test
	public void theOptionsMenuOpensEachScreen() {
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// A PopupMenu supplies a real Menu to fill, because the test calls onCreateOptionsMenu
		// directly.
		Menu options = new PopupMenu(menu.get(), menu.get().findViewById(R.id.menu_play)).getMenu();
		menu.get().onCreateOptionsMenu(options);
		Class<?>[] screens = { ChallengesActivity.class, HighScoresActivity.class, SettingsActivity.class,
				HelpActivity.class, ProfileActivity.class };
		// The item order must match screens; each selection must return true and open its screen.
		assertEquals(screens.length, options.size());
		for (int i = 0; i < screens.length; i++) {
			assertTrue(menu.get().onOptionsItemSelected(options.getItem(i)));
			assertOpened(screens[i]);
		}
	}

	@Test
	public void theLayoutIsRebuiltOnlyWhenTheUpgradeStateChanges() {
		// Only create runs before the flag changes, so the layout is built as not upgraded and the
		// change must be picked up on resume.
		menu = Robolectric.buildActivity(MainMenuActivity.class).create();
		ZaltaVan.getInstance().setUpgraded(true);
		menu.start().resume();
		pass(10);
		// the session's connect found the change
		assertNull(menu.get().findViewById(R.id.menu_upgrade_free));

		Object play = menu.get().findViewById(R.id.menu_play);
		menu.pause().resume();
		pass(10);
		// A pause and resume with no change keeps the same view objects, so the layout was not
		// inflated again.
		assertSame(play, menu.get().findViewById(R.id.menu_play));

		menu.pause();
		ZaltaVan.getInstance().setUpgraded(false);
		// Turning the flag off while paused brings the upgrade button back on resume, with no
		// clock advance needed.
		menu.resume();
		assertNotNull(menu.get().findViewById(R.id.menu_upgrade_free));
	}
}
