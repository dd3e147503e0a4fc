/*
 * Robolectric tests of how a throw is judged, run on the stage objects without the activity or the
 * surface. stage() prepares a level and sends its trajectory messages to a handler that records
 * their what codes. throwAt aims at a point offset from the bin's centre, throws, and steps the
 * clock by hand, recording each change of trajectory mode. The tests compare those mode sequences,
 * the stage's streaks, the static Settings flags and the recorded messages. Because StatUtils and
 * Settings are static, screen() resets them before each test.
 */
package com.nordano.tossit.preview.common.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.stage.StageLevel1;
import com.nordano.tossit.preview.common.stage.StageLevel2;
import com.nordano.tossit.preview.common.stage.StageLevel3;
import com.nordano.tossit.preview.common.stage.StageLevel4;
import com.nordano.tossit.preview.common.stage.StageLevel5;
import com.nordano.tossit.preview.common.stage.StageLevel6;
import com.nordano.tossit.preview.common.stage.StageLevel7;
import com.nordano.tossit.preview.common.stage.StageLevel8;
import com.nordano.tossit.preview.common.stage.StageLevel9;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Wind;
import com.nordano.tossit.preview.host.GameHost;
import com.zaltavan.clay.ZaltaVan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules a throw follows, on the stages themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * The what codes in the order they arrive. The list fills only when the main looper runs,
	 * which GameHost.pass(0) at the end of throwAt does.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	/**
	 * This handler is bound to the main looper, so its messages wait until that looper is idled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@Before
	public void screen() {
		GameHost.prepare();
		StatUtils.screenDensityX = 240f;
		StatUtils.screenDensityY = 240f;
		Settings.windMagnitude = 0f;
	}

	private GameStage stage(GameStage stage) {
		// Settings.level is kept equal to the id of the stage under test before its game objects
		// are made.
		Settings.level = stage.levelId;
		stage.initGameObjects();
		stage.trash.trajectory.setPlayActivityHandler(handler);
		return stage;
	}

	/** Throws at dx from the bin's centre and returns the modes the trash went through. */
	private List<Integer> throwAt(GameStage stage, float dx) throws InterruptedException {
		Point3D binTop = stage.getBinTopCenter();
		Point target = new Point();
		// Aims the same way as GameHost.throwAt, but calls setVector and Throw directly instead of
		// swiping.
		StatUtils.project3DPointToScreen(new Point3D(binTop.x + dx, binTop.y, binTop.z), target);
		stage.trash.setVector(new PointF(stage.startPointOnScreen), new PointF(target));
		stage.trash.Throw(SystemClock.uptimeMillis());
		List<Integer> modes = new ArrayList<Integer>();
		// The loop runs at most 600 steps and stops once the trash is no longer thrown. A mode is
		// recorded only when it changes, giving a sequence such as [3, 1, 6].
		for (int i = 0; i < 600 && stage.trash.isIsBeingThrown(); i++) {
			int mode = stage.trash.trajectory.getMode();
			if (modes.isEmpty() || modes.get(modes.size() - 1) != mode) {
				modes.add(mode);
			}
			// every stage's trash is in the air for more than a second before it reaches the bin;
			// once it rests, it is soon back at the start
			boolean resting = stage.trash.trajectory.stopMode;
			// The first step jumps 1000 ms past the long flight, later steps move 10 ms in the air
			// or 200 ms at rest. The worst case is 1000 + 599 · 200 ≈ 120.8 s of game time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(i == 0 ? 1000 : resting ? 200 : 10));
			Thread.sleep(12);
			stage.trash.updateState(SystemClock.uptimeMillis());
		}
		// Runs the main looper, so messages posted during the throw reach the handler before the
		// test checks them.
		GameHost.pass(0);
		return modes;
	}

	@Test
	public void theBinsGeometryDecidesInRimWallOrBeside() throws Exception {
		GameStage stage = stage(new StageLevel1(480, 800));
		// level 1: in within 47 of the centre, rim to 63 (inner half in), wall to 79
		assertEquals(Arrays.asList(3, 1, 6), throwAt(stage, 40));
		assertEquals(Arrays.asList(3, 7, 2, 6), throwAt(stage, -51));
		assertEquals(2, stage.score.getStreak());
		assertEquals(Arrays.asList(3, 7, 4, 5), throwAt(stage, 59));
		assertEquals(0, stage.score.getStreak());
		assertEquals(2, stage.score.getHighestStreak());
		// -70 hits the wall and 100 passes beside the bin; both are misses, so the streak stays 0.
		assertEquals(Arrays.asList(3, 8, 4, 5), throwAt(stage, -70));
		assertEquals(Arrays.asList(3, 4, 5), throwAt(stage, 100));
		assertEquals(0, stage.score.getStreak());
	}

	@Test
	public void theWindDriftsTheTrash() throws Exception {
		// Set before the stage is built. The loop below calls change() until the speed is at least
		// 4, so the test always uses a strong wind.
		Settings.windMagnitude = 0.1f;
		GameStage stage = stage(new StageLevel7(480, 800));
		// aimed at the centre, a strong wind carries it out
		Wind wind = new Wind();
		wind.init(7);
		while (wind.getSpeed() < 4f) {
			wind.change();
		}
		stage.trash.setWind(wind);
		assertEquals(Arrays.asList(3, 4, 5), throwAt(stage, 0));
	}

	@Test
	public void lockedLevelsAllowOneThrowUntilUpgraded() throws Exception {
		GameStage[] stages = { new StageLevel1(480, 800), new StageLevel2(480, 800),
				new StageLevel3(480, 800), new StageLevel4(480, 800), new StageLevel5(480, 800),
				new StageLevel6(480, 800), new StageLevel7(480, 800), new StageLevel8(480, 800),
				new StageLevel9(480, 800) };
		for (GameStage stage : stages) {
			stage(stage);
			// Levels 2, 3, 4 and 6 allow 1 throw when not upgraded, and every other level allows
			// Integer.MAX_VALUE. Calling stage() again after setUpgraded recomputes MAX_THROWS.
			boolean locked = Arrays.asList(2, 3, 4, 6).contains(stage.levelId);
			assertEquals("level " + stage.levelId, locked ? 1 : Integer.MAX_VALUE, stage.MAX_THROWS);
		}
		ZaltaVan.getInstance().setUpgraded(true);
		stage(stages[1]);
		assertEquals(Integer.MAX_VALUE, stages[1].MAX_THROWS);

		ZaltaVan.getInstance().setUpgraded(false);
		GameStage stage = stage(stages[1]);
		// The first throw is allowed. The second returns no modes at all because it never starts:
		// it sets limitExcedeed and sends OPEN_LIMIT_DIALOG exactly once.
		throwAt(stage, 0);
		assertFalse(Settings.limitExcedeed);
		assertTrue(throwAt(stage, 0).isEmpty());
		assertTrue(Settings.limitExcedeed);
		assertEquals(Arrays.asList(PlayGameActivity.OPEN_LIMIT_DIALOG), messages);
	}

	@Test
	public void theFirstMissEndsAChallengeBelowLevelNine() throws Exception {
		// In challenge mode each hit raises CHALLENGE_SCORE. The miss at 200 keeps the score at 2,
		// clears the mode and sends CHALLENGE_FINISHED.
		Settings.CHALLENGE_MODE = true;
		GameStage stage = stage(new StageLevel1(480, 800));
		throwAt(stage, 0);
		assertEquals(1, Settings.CHALLENGE_SCORE);
		throwAt(stage, 0);
		assertEquals(2, Settings.CHALLENGE_SCORE);
		throwAt(stage, 200);
		assertEquals(2, Settings.CHALLENGE_SCORE);
		assertFalse(Settings.CHALLENGE_MODE);
		assertEquals(Arrays.asList(PlayGameActivity.CHALLENGE_FINISHED), messages);

		// Ending an accepted challenge sends CHALLENGE_ACCEPTED_FINISHED, which arrives as the
		// second message.
		Settings.CHALLENGE_ACCEPTED = true;
		throwAt(stage, 200);
		assertFalse(Settings.CHALLENGE_ACCEPTED);
		assertEquals(PlayGameActivity.CHALLENGE_ACCEPTED_FINISHED, (int) messages.get(1));

		Settings.CHALLENGE_ACCEPTED = true;
		// On level 9 a miss does not end an accepted challenge, and no message is sent.
		GameStage level9 = stage(new StageLevel9(480, 800));
		throwAt(level9, 200);
		assertTrue(Settings.CHALLENGE_ACCEPTED);
		assertEquals(2, messages.size());
	}
}
