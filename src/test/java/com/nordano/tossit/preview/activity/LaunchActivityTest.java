/*
 * Robolectric tests of the splash screen's timing. LaunchActivity shows the app name and, after
 * one second, starts MainMenuActivity and finishes. Pausing and stopping it within that second
 * must cancel the pending move. The tests advance the clock with GameHost.pass.
 */
package com.nordano.tossit.preview.activity;

import static com.nordano.tossit.preview.host.GameHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.widget.TextView;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void theSplashOpensTheMainMenuAfterASecondAndCloses() {
		long created = SystemClock.uptimeMillis();
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		TextView title = GameHost.find(launch.get().getWindow().getDecorView(), TextView.class);
		assertEquals(launch.get().getString(R.string.app_name), title.getText().toString());
		// Runs the clock to 990 ms after the moment before setup, so the time setup itself took is
		// counted. Ten ms short of the second, nothing may have started yet.
		pass(created + 990 - SystemClock.uptimeMillis());
		assertNull(shadowOf(launch.get()).getNextStartedActivity());

		pass(10);
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launch.get().isFinishing());
		launch.pause().stop().destroy();
	}

	@Test
	public void leavingWithinTheSecondCancelsTheMove() {
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
		pass(500);
		launch.pause().stop();
		// 2000 ms is well past the second; neither a start nor a finish may have happened.
		pass(2000);
		assertNull(shadowOf(launch.get()).getNextStartedActivity());
		assertFalse(launch.get().isFinishing());
		launch.destroy();
	}
}
