/*
 * Helpers shared by the Scoreloop screen tests under Robolectric. freshStart comes first in every
 * test: it empties ScoreloopManager's static client, makes the in-process server reachable with
 * latency 0, signs in anew and clears what screens hand each other. The helpers that act (open,
 * click, tapRow, tapMenuRow, tab) then idle the main looper. Because latency is 0, the
 * controllers' posted answers are already due and run there, before the test asserts. started and
 * follow read the intents a screen sent and start the target as the system would; playChallenge
 * plays through GameHost and returns once the game has sent its result.
 */
package com.nordano.tossit.preview.scoreloop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.host.GameHost;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The host's part for the Scoreloop screens: a fresh start of the app (a new player signed in),
 * screens started from the intents the program sends, taps, and screenshots.
 */
class Screens {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * As a fresh start of the app: the stand-in signs in a new player, nothing is handed between
	 * screens, the game has no wind.
	 */
	static void freshStart() throws Exception {
		GameHost.prepare();
		// The static client field is emptied by reflection before init, so each test begins with
		// no client left from the last one. If the field is renamed, getDeclaredField throws
		// NoSuchFieldException.
		Field client = ScoreloopManager.class.getDeclaredField("client");
		client.setAccessible(true);
		client.set(null, null);
		// The server state is static, so a test that took it offline or slowed it would otherwise
		// leak into the next test.
		Server.setReachable(true);
		Server.setLatency(0);
		ScoreloopManager.init(context(), "id", "secret");
		ScoreloopManager.setCurrentChallenge(null);
		ScoreloopManager.setPossibleOpponent(null);
		// commit writes at once, so the game started next already reads a wind of 0.
		context().getSharedPreferences("PlayGameActivity", Context.MODE_PRIVATE).edit()
				.putFloat("WindMagnitude", 0f).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, and idle then runs what those
		// steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller.get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(context(), screen));
	}

	/** The intent the given screen sent next. */
	static Intent started(Activity from) {
		// Each intent is taken off the shadow's queue, so the next call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing was started");
		}
		return intent;
	}

	/** The intent the given screen sent next, which must start the expected screen. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent intent = started(from);
		// Implicit intents such as a chooser have no component and fail here too.
		if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		return intent;
	}

	/** The screen the given one started next, started as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return open(expected, started(from, expected));
	}

	static void click(Activity screen, int id) {
		View button = screen.findViewById(id);
		// A disabled or hidden view is refused, so a test cannot tap what a user could not reach.
		// An id missing from the layout gives a NullPointerException.
		if (!button.isEnabled() || !button.isShown()) {
			throw new AssertionError("not clickable: " + screen.getResources().getResourceEntryName(id));
		}
		button.performClick();
		idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tapRow(ListView list, int position) {
		// The row is built fresh from the adapter, so it need not be laid out in the list.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Taps a row of a menu list (the rows take the taps themselves). */
	static void tapMenuRow(Activity screen, int position) {
		ListView menu = screen.findViewById(R.id.menu);
		// These rows carry their own click handling, so the row view is clicked instead of the
		// list item.
		menu.getAdapter().getView(position, null, menu).performClick();
		idle();
	}

	/** Shows a tab of the challenges screen and returns its list. */
	static ListView tab(ChallengesActivity screen, String tag) {
		TabHost tabs = screen.findViewById(R.id.tabhost);
		tabs.setCurrentTabByTag(tag);
		idle();
		return tabs.getCurrentView().findViewById(R.id.challenges_list);
	}

	/** The texts of a list row, e.g. "Anyone|100 coins|Pending". */
	static String row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// A separator goes only between texts: three ids with the texts Anyone, 100 coins and
			// Pending give Anyone|100 coins|Pending.
			texts.append(texts.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** The row of the challenge list made by the given player. */
	static int rowOf(ListView list, String contender) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Challenge) list.getAdapter().getItem(i)).getContender().getLogin().equals(contender)) {
				return i;
			}
		}
		throw new AssertionError("no challenge of " + contender);
	}

	/** What the game sends to the screen when a challenge on the level ended with the score. */
	static Intent result(Class<? extends Activity> screen, int score, int level) {
		HashMap<String, Object> context = new HashMap<String, Object>();
		// This is the result as the game would send it: the score under TI_GAME_RESULT and the
		// mode as level - 1, so level 2 travels as mode 1, with SUBMITCHALLENGE set.
		context.put("TI_GAME_RESULT", score);
		context.put("SLContextKeyMode", level - 1);
		return new Intent(context(), screen).putExtra("EXTRA_RESULT_CONTEXT_NAME", context)
				.putExtra("SUBMITCHALLENGE", true);
	}

	/**
	 * Plays the challenge the screens set up: the given number of hits, then a miss, which ends
	 * it. Returns the game, which has sent the result to the next screen.
	 */
	static ActivityController<PlayGameActivity> playChallenge(int hits) throws InterruptedException {
		ActivityController<PlayGameActivity> game = GameHost.startGame();
		GameSurfaceView view = GameHost.gameView(game.get());
		GameStage stage = view.getCurrentLevel();
		for (int i = 0; i < hits; i++) {
			// Each hit aims at offset 0 and is played out before the next throw.
			GameHost.throwAt(view, stage, 0);
			GameHost.playThrow(stage);
		}
		// A throw at three times the stage's x radius is the miss that ends the challenge.
		GameHost.throwAt(view, stage, stage.getxRadius() * 3);
		// peek leaves the intent queued, so the caller can still follow it; 8000 is the limit
		// given to playUntil.
		GameHost.playUntil(() -> shadowOf(game.get()).peekNextStartedActivity() != null, 8000);
		return game;
	}

	/** The message of the alert dialog shown last, or null. */
	static String lastDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none, so a dialog from an earlier step is not mistaken for
		// a new one.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Saves what the screen shows as target/screens/NAME.png. */
	static void screenshot(Activity screen, String name) throws Exception {
		View view = screen.getWindow().getDecorView();
		// The window must be laid out first, because a width or height of 0 makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, the result of mkdirs is not checked, and
		// a screenshot of the same name is overwritten.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
