/*
 * Runs the app under Robolectric as one test and keeps a stack of started screens that mirrors the
 * back stack: the top screen is resumed, and the ones below are paused and then stopped. run
 * starts the launch screen and then handles each step of the path property in turn: act works on
 * the top screen or its dialog, and follow lets simulated time pass, starting every activity the
 * app asked for and closing every one that finished. record prints the top screen's texts and
 * writes a numbered PNG. The two flags in Screen follow each controller's lifecycle, so close
 * never pauses or stops a screen twice.
 */
package com.nordano.tossit.preview.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nordano.tossit.preview.activity.LaunchActivity;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host for a run of the app (README, "Start"): starts LaunchActivity, lets time pass, starts
 * each Activity the app asks for, prints what each screen shows and writes its screenshot to
 * target/screens/. -Dpath=step,step,... says what to do on the way, each step on the screen on
 * top (or its dialog): a label presses the view showing that text; menu:Label picks an options
 * menu item; back presses Back; crash throws an uncaught exception on a new thread; restart closes
 * every screen and starts the app again. On the game: tap:X:Y taps at a dip position, throw:DX
 * throws at DX world units from the bin's centre and plays until the trash is back, wait:MS lets
 * time pass.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** A started screen and whether it is in front, or stopped. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		/**
		 * Starts true because setup() in start leaves the activity resumed; stopped is set only
		 * once another screen has started above this one.
		 */
		boolean resumed = true;
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller) {
			this.controller = controller;
		}

		Activity get() {
			return controller.get();
		}
	}

	/**
	 * The head of the deque is the front screen: push adds on top and peek reads it, so iteration
	 * runs from the top screen down to the first one.
	 */
	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final File dir = new File("target/screens");
	/**
	 * Counts screenshots for the whole run and numbers the files, so the third shot taken on
	 * LaunchActivity is 03-LaunchActivity.png; run also compares it before and after a step to
	 * tell whether the step recorded anything.
	 */
	private int shots;

	@Test
	public void run() throws Exception {
		GameHost.prepare();
		// Old screenshots are deleted so the numbered files belong to this run only; mkdirs comes
		// first so listFiles has a directory to read.
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		start(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
		follow();
		// An unset property gives "", which splits into one blank step and is skipped; blank
		// entries such as "a,,b" are skipped too.
		for (String step : System.getProperty("path", "").split(",")) {
			// Once every screen has finished, for example after back on the last one, the
			// remaining steps are not run.
			if (stack.isEmpty()) {
				System.out.println("\n=== the app has closed");
				break;
			}
			if (!step.trim().isEmpty()) {
				System.out.println("\n>>> " + step.trim());
				int before = shots;
				act(step.trim());
				follow();
				// A step that led to no screenshot, such as ticking a checkbox, still gets one of
				// the top screen, so every step leaves a picture.
				if (shots == before && !stack.isEmpty()) {
					record();
				}
			}
		}
		closeAll();
	}

	/**
	 * Keywords are tested in order and anything else is taken as a label, so tap:1:2 on a screen
	 * without a game view is searched for as text.
	 */
	private void act(String step) throws Exception {
		// act needs a non-empty stack; run checks this before calling it.
		Activity top = stack.peek().get();
		Dialog dialog = dialogOf(top);
		if (step.equals("back")) {
			// Both a down and an up event are sent, as a real key press does; they go to the
			// screen's dialog when one is showing.
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(down);
				dialog.dispatchKeyEvent(up);
			} else {
				top.dispatchKeyEvent(down);
				top.dispatchKeyEvent(up);
			}
		} else if (step.equals("crash")) {
			// The exception is thrown on its own thread so that it reaches the uncaught-exception
			// handling; join makes the thread end before follow lets time pass.
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("a crash made by the host");
			});
			crash.start();
			crash.join();
		} else if (step.equals("restart")) {
			// After closeAll the stack is empty, so the new launch screen has no screen below it
			// to pause.
			closeAll();
			start(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
		} else if (step.startsWith("tap:") && GameHost.gameView(top) != null) {
			// dip[1] and dip[2] are X and Y in dip, converted by StatUtils before the tap.
			String[] dip = step.split(":");
			GameHost.tap(GameHost.gameView(top), StatUtils.dipToArdp_X(Integer.parseInt(dip[1])),
					StatUtils.dipToArdp_Y(Integer.parseInt(dip[2])));
		} else if (step.startsWith("throw:") && GameHost.gameView(top) != null) {
			GameSurfaceView game = GameHost.gameView(top);
			GameStage stage = game.getCurrentLevel();
			// substring(6) drops "throw:", so throw:-1.5 throws at -1.5.
			GameHost.throwAt(game, stage, Float.parseFloat(step.substring(6)));
			// The first record, after 300 ms, shows the trash in flight; the second, if needed,
			// shows the state after it landed.
			GameHost.play(300);
			record();
			if (stage.trash.isIsBeingThrown()) {
				// back at the start, or the level left (a challenge ends on a miss)
				GameHost.playUntil(() -> !stage.trash.isIsBeingThrown() || game.isMenuShown(), 6000);
				record();
			}
		} else if (step.startsWith("wait:")) {
			// substring(5) drops "wait:", so wait:2000 plays or passes 2000 ms.
			GameHost.play(Long.parseLong(step.substring(5)));
		} else if (step.startsWith("menu:")) {
			// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so the items are
			// read without opening an options menu; every item is printed, and every item whose
			// title matches, ignoring case, is selected.
			Menu menu = new PopupMenu(top, top.getWindow().getDecorView()).getMenu();
			top.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				System.out.println("  menu item: " + item.getTitle());
				if (item.getTitle().toString().equalsIgnoreCase(step.substring(5))) {
					top.onOptionsItemSelected(item);
				}
			}
		} else {
			// The search covers the showing dialog when this screen has one, otherwise the screen
			// itself, and takes the first match depth first.
			View view = find(dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), step);
			if (view == null) {
				System.out.println("  nothing shows \"" + step + "\"");
			} else if (!clickListItem(view)) {
				// the view showing the text, or the row around it that listens
				while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
					view = (View) view.getParent();
				}
				view.performClick();
			}
		}
	}

	/** A list row is pressed through its list, as a preference is. */
	private static boolean clickListItem(View view) {
		// Walks up from the view itself; the first view whose parent is an AdapterView is the row.
		// The result is false when no list is above the view or the list has no item listener, and
		// then the caller falls back to performClick.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				// The row's adapter position, which performItemClick needs along with that
				// position's id.
				int position = list.getPositionForView(row);
				return list.getOnItemClickListener() != null
						&& list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** Lets time pass, starting what the app asks for and closing what it finishes. */
	private void follow() throws Exception {
		// Fifteen rounds of 100 ms make 1500 ms after each step; a game screen on top gets play so
		// its game advances, any other screen gets pass.
		for (int ms = 0; ms < 1500; ms += 100) {
			if (!stack.isEmpty() && GameHost.gameView(stack.peek().get()) != null) {
				GameHost.play(100);
			} else {
				GameHost.pass(100);
			}
			Intent next;
			// Drains every start the app asked for, including starts requested while these screens
			// are being set up.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				start(next);
			}
			// Iterates over a copy because screens are removed from the stack inside the loop.
			for (Screen screen : stack.toArray(new Screen[0])) {
				if (screen.get().isFinishing()) {
					// Taken before the removal, while peek still returns the finishing screen.
					boolean wasTop = screen == stack.peek();
					System.out.println("\n<<< " + name(screen) + " finished");
					close(screen);
					stack.remove(screen);
					if (wasTop && !stack.isEmpty()) {
						// The screen now on top was stopped when another screen went over it, so
						// it is restarted and resumed, its flags are set to match, and it is
						// recorded.
						stack.peek().controller.restart().resume();
						stack.peek().resumed = true;
						stack.peek().stopped = false;
						record();
					}
				}
			}
		}
	}

	/**
	 * Intents for screens outside the app are printed, not started. The screen below is paused
	 * before the new one is set up and stopped only after that succeeds, which is the order a
	 * device uses.
	 */
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> cls = appActivity(intent);
		if (cls == null) {
			System.out.println("\n=== the app asks for an outside screen: " + describe(intent, "  "));
			return;
		}
		Screen below = stack.peek();
		if (below != null && below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		try {
			// setup() runs create, start and resume, which is why a new Screen starts as resumed.
			Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup());
			stack.push(screen);
			GameSurfaceView game = GameHost.gameView(screen.get());
			if (game != null) {
				GameHost.showSurface(game);
				// A game screen gets its surface and up to 5000 ms of play for its game to
				// initialise before the first record.
				GameHost.playUntil(game::isGameInitialised, 5000);
			}
			GameHost.pass(10);
			record();
		} catch (Throwable e) {
			// If the new screen fails, the one below is resumed again.
			System.out.println("\n=== " + cls.getSimpleName() + " could not start: " + e);
			if (below != null) {
				below.controller.resume();
				below.resumed = true;
			}
			return;
		}
		// A screen below that finished in the meantime is left unstopped, and close stops it when
		// follow removes it.
		if (below != null && !below.get().isFinishing()) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> appActivity(Intent intent) {
		// An implicit intent has no component, so it is treated as an outside screen.
		if (intent.getComponent() == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static String describe(Intent intent, String indent) {
		// Starts with the action and the data, if any. Each extra goes on its own indented line, a
		// nested Intent is described with two more spaces, and a String[] is joined with commas.
		StringBuilder s = new StringBuilder(intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				s.append("\n").append(indent).append(key).append(": ").append(value instanceof Intent
						? describe((Intent) value, indent + "  ")
						: value instanceof String[] ? String.join(", ", (String[]) value) : value);
			}
		}
		return s.toString();
	}

	/** Prints the texts of the screen on top and writes its screenshot (and its dialog's). */
	private void record() throws Exception {
		// record needs a non-empty stack; every caller checks this or has just pushed a screen.
		Screen screen = stack.peek();
		Activity activity = screen.get();
		// shots is incremented first, so the first file is numbered 01.
		String name = String.format("%02d-%s", ++shots, name(screen));
		System.out.println("\n=== " + name + " (" + activity.getTitle() + ")");
		GameSurfaceView game = GameHost.gameView(activity);
		if (game != null) {
			System.out.println("  game settings read: sound " + Settings.soundOn + ", vibration "
					+ Settings.vibrateOn + ", wind speed digits " + Settings.windSpeedDigitsOn);
			GameStage stage = game.getCurrentLevel();
			System.out.println(game.isMenuShown() ? "  level menu" : "  level " + stage.levelId
					+ ": streak " + stage.score.getStreak() + ", best " + stage.score.getHighestStreak()
					+ (stage.trash.isIsBeingThrown() ? ", trash in the air" : ""));
			// A game screen's picture comes from the next game frame, not from drawing its decor
			// view.
			save(GameHost.nextFrame(game), name);
		} else {
			save(shoot(activity.getWindow().getDecorView()), name);
		}
		Dialog dialog = dialogOf(activity);
		if (dialog != null) {
			System.out.println("  --- dialog:");
			// The dialog's picture takes the screen's name plus -dialog, for example
			// 04-LaunchActivity-dialog.png.
			save(shoot(dialog.getWindow().getDecorView()), name + "-dialog");
		}
	}

	private Bitmap shoot(View root) {
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// A root that was never laid out, such as a dialog's decor view, is measured to exactly
		// the display width and at most the display height, then laid out at that size. On a
		// 480x800 display its width becomes 480.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// The texts are printed here, so the printed list matches the picture drawn next.
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void save(Bitmap bitmap, String name) throws Exception {
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  [screenshot " + file + "]");
	}

	private static void printTexts(View view) {
		// Returning here skips a hidden view and everything under it.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews are skipped, but compound buttons are always printed with [x] or [ ] so
		// that their state shows even without a label.
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof CompoundButton)) {
			String check = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + check + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * A depth-first search that returns the first shown TextView whose text equals the step,
	 * ignoring case. isShown is false for anything under a hidden parent, so hidden subtrees are
	 * walked but never match.
	 */
	private static View find(View view, String text) {
		if (view.isShown() && view instanceof TextView
				&& ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The showing dialog that belongs to the given screen, if any. */
	private static Dialog dialogOf(Activity activity) {
		// Only the latest dialog is considered, so an older dialog still showing under it is not
		// found.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		Context c = dialog.getContext();
		// Unwraps the context chain until it reaches the activity; a dialog that belongs to any
		// other screen gives null.
		while (c instanceof ContextWrapper && c != activity) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c == activity ? dialog : null;
	}

	private static String name(Screen screen) {
		return screen.get().getClass().getSimpleName();
	}

	/**
	 * Pauses only a resumed screen and stops only one not yet stopped, then destroys it, so each
	 * lifecycle call is made at most once.
	 */
	private void close(Screen screen) {
		if (screen.resumed) {
			screen.controller.pause();
			screen.resumed = false;
		}
		if (!screen.stopped) {
			screen.controller.stop();
		}
		screen.controller.destroy();
	}

	private void closeAll() {
		// pop takes the top screen first, so screens close from the front down.
		while (!stack.isEmpty()) {
			close(stack.pop());
		}
	}
}
