/*
 * Checks the high-score screen opened from a running game: ranking in pages of 25, jumping to my
 * own rank, switching list modes, what a row tap does, keeping the list in step with the level
 * gallery, and what a failed load leaves behind. Each test starts fresh with a game screen that
 * @After ends. Scores come from Players on levels no other test uses, and the rows are read
 * through row() as rank|name|score.
 */
package com.nordano.tossit.preview.scoreloop;

import static com.nordano.tossit.preview.host.GameHost.*;
import static com.nordano.tossit.preview.scoreloop.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

	private static final int[] ROW = { R.id.score_rank, R.id.player_name, R.id.score_info };

	private ActivityController<PlayGameActivity> game;

	@Before
	public void start() throws Exception {
		freshStart();
		game = startGame();
	}

	@After
	public void stop() {
		end(game);
	}

	/** The lists of levels 1 and 2 are this test's own: the server keeps every score of the run. */
	@Test
	public void theSubmittedBestIsRankedAmongPagesOfTwentyFive() throws Exception {
		// Twenty-six players score 3 to 28 on level 1, so the top score is 28 and all 26 of them
		// rank above any score below 3.
		for (int i = 0; i < 26; i++) {
			Players.submitScore(Players.signIn(), 1, 3 + i);
		}
		Session rival = Players.signIn();
		Players.submitScore(rival, 2, 7);
		String me = ScoreloopManager.getSession().getUser().getLogin();

		GameSurfaceView view = gameView(game.get());
		// Level index 0 is level 1. After the two throws my best is 2, below all 26 others, so my
		// rank is 27.
		GameStage stage = startLevel(view, 0);
		for (int i = 0; i < 2; i++) {
			throwAt(view, stage, 0);
			playThrow(stage);
		}
		game.get().onOptionsItemSelected(new RoboMenuItem(1));
		HighScoresActivity screen = follow(game.get(), HighScoresActivity.class);
		ListView list = screen.findViewById(R.id.list_view);
		// The first page holds 25 rows and has no previous page.
		assertEquals(25, list.getAdapter().getCount());
		assertTrue(row(list, 0, ROW).startsWith("1|") && row(list, 0, ROW).endsWith("|28"));
		assertFalse(screen.findViewById(R.id.btn_load_prev).isEnabled());

		// Show me jumps to the page that holds ranks 26 and 27, with my row second and
		// highlighted; it is the last page, so next is disabled.
		click(screen, R.id.btn_show_me);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("27|" + me + "|2", row(list, 1, ROW));
		assertEquals(screen.getResources().getColor(R.color.default_highlight_background),
				((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
		assertFalse(screen.findViewById(R.id.btn_load_next).isEnabled());
		click(screen, R.id.btn_load_prev);
		assertEquals(25, list.getAdapter().getCount());
		click(screen, R.id.btn_load_next);
		assertEquals(2, list.getAdapter().getCount());

		// Menu.FIRST + 2 switches to today's list and Menu.FIRST + 1 to the country list; idle
		// lets each load finish.
		screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 2));
		idle();
		assertEquals("Today's High Score List", text(screen, R.id.score_mode_text));
		assertEquals(25, list.getAdapter().getCount());
		screen.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
		idle();
		assertEquals("Country High Score List", text(screen, R.id.score_mode_text));
		screenshot(screen, "highscores");

		((Gallery) screen.findViewById(R.id.levels_gallery)).setSelection(1);
		pass(100);
		assertEquals("1|" + rival.getUser().getLogin() + "|7", row(list, 0, ROW));
		click(screen, R.id.btn_show_me);
		assertEquals(screen.getString(R.string.error_message_not_on_highscore_list), lastDialog());
	}

	/** The list of level 3 is this test's own. */
	@Test
	public void aTapOnARowOpensTheProfileOrChallengesThePlayer() throws Exception {
		Session rival = Players.signIn();
		Players.submitScore(rival, 3, 9);
		// The rival's 9 is above my 4, so row 1 is mine and opens my profile, while row 0 opens
		// the action screen for the rival.
		Players.submitScore(ScoreloopManager.getSession(), 3, 4);
		game.get().onOptionsItemSelected(new RoboMenuItem(2));
		HighScoresActivity screen = follow(game.get(), HighScoresActivity.class);
		((Gallery) screen.findViewById(R.id.levels_gallery)).setSelection(2);
		pass(100);
		ListView list = screen.findViewById(R.id.list_view);
		String name = rival.getUser().getLogin();

		tapRow(list, 1);
		started(screen, ProfileActivity.class);
		tapRow(list, 0);
		HighScoresActionActivity action = follow(screen, HighScoresActionActivity.class);
		assertEquals(name, text(action, R.id.opponent_name));
		screenshot(action, "highscores_action");
		click(action, R.id.challenge_button);
		DirectChallengeActivity direct = follow(action, DirectChallengeActivity.class);
		assertEquals(String.format(direct.getString(R.string.new_direct_challenge), name),
				text(direct, R.id.challenge_info));
		assertEquals(direct.getString(R.string.btn_play_challenge), text(direct, R.id.direct_action_button));
	}

	/** The lists of levels 5 and 6 are this test's own. */
	@Test
	public void theListFollowsTheGalleryAndTheGalleryTheListLoaded() throws Exception {
		Session five = Players.signIn();
		Players.submitScore(five, 5, 4);
		Session six = Players.signIn();
		Players.submitScore(six, 6, 6);
		game.get().onOptionsItemSelected(new RoboMenuItem(2));
		HighScoresActivity screen = follow(game.get(), HighScoresActivity.class);
		Gallery levels = screen.findViewById(R.id.levels_gallery);
		ListView list = screen.findViewById(R.id.list_view);
		// Position 4 is level 5.
		levels.setSelection(4);
		pass(100);
		String fiveTop = "1|" + five.getUser().getLogin() + "|4";
		assertEquals(fiveTop, row(list, 0, ROW));

		// a tap on the level in the middle, then a swipe to the next one
		levels.performItemClick(levels.getSelectedView(), 4, 4);
		levels.setSelection(5);
		pass(100);
		assertEquals("1|" + six.getUser().getLogin() + "|6", row(list, 0, ROW));

		// the gallery settles on level 5, then on level 4 while level 5 still loads
		AdapterView.OnItemSelectedListener settled = levels.getOnItemSelectedListener();
		View middle = levels.getSelectedView();
		// Two selections arrive before either load finishes. After the pass the gallery is back on
		// position 4 with level 5's list, so the gallery follows the list that was loaded.
		settled.onItemSelected(levels, middle, 4, 4);
		settled.onItemSelected(levels, middle, 3, 3);
		pass(100);
		assertEquals(4, levels.getSelectedItemPosition());
		assertEquals(fiveTop, row(list, 0, ROW));
	}

	@Test
	public void aListThatFailsToLoadGivesTheControlsBack() throws Exception {
		// With the server unreachable, the error dialog shows, the loading text is hidden and show
		// me is enabled again.
		Server.setReachable(false);
		game.get().onOptionsItemSelected(new RoboMenuItem(1));
		HighScoresActivity screen = follow(game.get(), HighScoresActivity.class);
		assertEquals(screen.getString(R.string.error_message_network), lastDialog());
		assertFalse(screen.findViewById(R.id.loading_text).isShown());
		assertTrue(screen.findViewById(R.id.btn_show_me).isEnabled());
	}
}
