/*
 * Draws and drives the game's start menu, a three-screen overlay (main menu, settings, level
 * picker) that its owner feeds touch events. Construction records layout points and the current
 * Settings flags. init() must run next, because it builds every hit rectangle from bitmap sizes
 * and fetches the bitmap and sound managers that draw() and setVisible() rely on. A press goes
 * through tap(), which records the down point and shows pressed sprites or flips settings. The
 * release goes through tapUp(), which restores sprites and acts only when the down and up points
 * fall in the same button. A choice either changes curMenuState, writes Settings and hides the
 * menu, or pauses the game and posts a message code to the main thread handler.
 */
package com.nordano.tossit.common.stage;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.tossit.common.utils.SoundManager;
import com.nordano.tossit.common.utils.StatUtils;
import com.nordano.tossit.graphics.BitmapManager;
import com.nordano.tossit.preview.GameSurfaceView;
import com.nordano.tossit.preview.MainGameLoopThread;
import com.nordano.tossit.preview.PlayGameActivity;
import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.Settings;

import java.lang.ref.WeakReference;

public class MenuScreen {

	// menu states
	public final static int STATE_MAIN_MENU = 0;
	public final static int STATE_SETTINGS = 1;
	public final static int STATE_LEVELS = 2;
	
	/**
	 * Selects which screen draw(), tap() and tapUp() handle. Any value other than the three
	 * constants makes draw() paint only the background and makes both tap handlers ignore the
	 * touch.
	 */
	private int curMenuState;

	/**
	 * Held weakly, so this menu does not keep the loop thread or the view reachable. get() returns
	 * null once the referent has been collected.
	 */
	private WeakReference <MainGameLoopThread> gameThread;
	private WeakReference <GameSurfaceView> gameView;
	private SoundManager soundManager;
	private BitmapManager bitmapManager;

	// [0, 0]
	private Point lastTouchDown;

	/**
	 * Local copies of the Settings flags, read once in the constructor. settingsCheck() flips them
	 * and writes them back. draw() picks the on or off sprites from these copies, not from
	 * Settings.
	 */
	private boolean soundOn;
	private boolean vibrateOn;
	private boolean windSpeedDigitsOn;
	
	/**
	 * Runs after the field initializers, so the dip-to-pixel points below are already computed
	 * when this body starts. The view reference is stored as given, while the thread is wrapped in
	 * a new weak reference here. The menu starts visible on the main screen with no bitmap
	 * manager, so draw() paints nothing until init() runs.
	 */
	public MenuScreen(final MainGameLoopThread thread,
			WeakReference<GameSurfaceView> view) {
		super();

		curMenuState = STATE_MAIN_MENU;

		bgRef = R.drawable.menu_bg;

		lastTouchDown = new Point();
		visible = true;

		gameThread = new WeakReference<MainGameLoopThread>(thread);
		gameView = view;

		soundOn = Settings.soundOn;
		vibrateOn = Settings.vibrateOn;
		windSpeedDigitsOn = Settings.windSpeedDigitsOn;
	}

	/**
	 * Must run before any tap, tapUp or check call, since those dereference the rectangles built
	 * here, which are null until then. Each rectangle spans from a button's pixel top-left by its
	 * bitmap's width and height. For example, a top-left of (48, 95) px with a 100 x 80 bitmap
	 * gives Rect(48, 95, 148, 175). Each run also resets the level picker to page 1.
	 */
	public void init() {
		levelsPage = 1;
		
		bitmapManager = BitmapManager.getInstance();
		soundManager = SoundManager.getInstance();
		// init rects
		try {
			// All seven main menu buttons take the size of whichever play sprite is current when
			// init runs, normally the unpressed one, so these button sprites are treated as one
			// size.
			int mainMenuButtonWidthPix = bitmapManager
					.getBitmapWidth(playButtonRefCurrent);
			int mainMenuButtonHeightPix = bitmapManager
					.getBitmapHeight(playButtonRefCurrent);

			playButtonRectInPix = new Rect(
					playButtonTopLeftPix.x,
					playButtonTopLeftPix.y,
					playButtonTopLeftPix.x + mainMenuButtonWidthPix,
					playButtonTopLeftPix.y + mainMenuButtonHeightPix);
			fullVersionButtonRectInPix = new Rect(fullVersionButtonTopLeftPix.x,
					fullVersionButtonTopLeftPix.y,
					fullVersionButtonTopLeftPix.x + mainMenuButtonWidthPix,
					fullVersionButtonTopLeftPix.y + mainMenuButtonHeightPix);
			challengeButtonRectInPix = new Rect(challengeButtonTopLeftPix.x,
					challengeButtonTopLeftPix.y, challengeButtonTopLeftPix.x
							+ mainMenuButtonWidthPix,
					challengeButtonTopLeftPix.y + mainMenuButtonHeightPix);
			topScoresButtonRectInPix = new Rect(topScoresButtonTopLeftPix.x,
					topScoresButtonTopLeftPix.y, topScoresButtonTopLeftPix.x
							+ mainMenuButtonWidthPix,
					topScoresButtonTopLeftPix.y + mainMenuButtonHeightPix);
			profileButtonRectInPix = new Rect(profileButtonTopLeftPix.x,
					profileButtonTopLeftPix.y, profileButtonTopLeftPix.x
							+ mainMenuButtonWidthPix, profileButtonTopLeftPix.y
							+ mainMenuButtonHeightPix);
			helpButtonRectInPix = new Rect(helpButtonTopLeftPix.x,
					helpButtonTopLeftPix.y, helpButtonTopLeftPix.x
							+ mainMenuButtonWidthPix, helpButtonTopLeftPix.y
							+ mainMenuButtonHeightPix);
			settingsButtonRectInPix = new Rect(settingsButtonTopLeftPix.x,
					settingsButtonTopLeftPix.y, settingsButtonTopLeftPix.x
							+ mainMenuButtonWidthPix, settingsButtonTopLeftPix.y
							+ mainMenuButtonHeightPix);

			// The three settings toggles take the size of the on sprite. The off sprite drawn in
			// its place is not measured.
			int onButtonWidthPix = bitmapManager
					.getBitmapWidth(R.drawable.btn_on);
			int onButtonHeightPix = bitmapManager
					.getBitmapHeight(R.drawable.btn_on);

			soundButtonRectInPix = new Rect(soundButtonTopLeftPix.x,
					soundButtonTopLeftPix.y, soundButtonTopLeftPix.x
							+ onButtonWidthPix, soundButtonTopLeftPix.y
							+ onButtonHeightPix);
			vibrateButtonRectInPix = new Rect(vibrateButtonTopLeftPix.x,
					vibrateButtonTopLeftPix.y, vibrateButtonTopLeftPix.x
							+ onButtonWidthPix, vibrateButtonTopLeftPix.y
							+ onButtonHeightPix);
			windSpeedButtonRectInPix = new Rect(windSpeedButtonTopLeftPix.x,
					windSpeedButtonTopLeftPix.y, windSpeedButtonTopLeftPix.x
							+ onButtonWidthPix, windSpeedButtonTopLeftPix.y
							+ onButtonHeightPix);

			// Measured once and reused for both back arrows, the settings one and the levels one.
			int backButtonWidthPix = bitmapManager
					.getBitmapWidth(backArrowRefCurrent);
			int backButtonHeightPix = bitmapManager
					.getBitmapHeight(backArrowRefCurrent);

			backArrowRectInPix = new Rect(backArrowTopLeftPix.x,
					backArrowTopLeftPix.y, backArrowTopLeftPix.x
							+ backButtonWidthPix, backArrowTopLeftPix.y
							+ backButtonHeightPix);
			
			// All four level slots are sized from the level 1 sprite. On page 2, levels 5 and 6
			// reuse the first two slot rectangles.
			int lvlXButtonWidthPix = bitmapManager
			.getBitmapWidth(lvl1ButtonRefCurrent);
	int lvlXButtonHeightPix = bitmapManager
			.getBitmapHeight(lvl1ButtonRefCurrent);

				lvl1ButtonRectInPix = new Rect(lvl1ButtonTopLeftPix.x,
					lvl1ButtonTopLeftPix.y, lvl1ButtonTopLeftPix.x
							+ lvlXButtonWidthPix, lvl1ButtonTopLeftPix.y
							+ lvlXButtonHeightPix);

				lvl2ButtonRectInPix = new Rect(lvl2ButtonTopLeftPix.x,
						lvl2ButtonTopLeftPix.y, lvl2ButtonTopLeftPix.x
								+ lvlXButtonWidthPix, lvl2ButtonTopLeftPix.y
								+ lvlXButtonHeightPix);
				lvl3ButtonRectInPix = new Rect(lvl3ButtonTopLeftPix.x,
						lvl3ButtonTopLeftPix.y, lvl3ButtonTopLeftPix.x
								+ lvlXButtonWidthPix, lvl3ButtonTopLeftPix.y
								+ lvlXButtonHeightPix);
				lvl4ButtonRectInPix = new Rect(lvl4ButtonTopLeftPix.x,
						lvl4ButtonTopLeftPix.y, lvl4ButtonTopLeftPix.x
								+ lvlXButtonWidthPix, lvl4ButtonTopLeftPix.y
								+ lvlXButtonHeightPix);
				
				levelsBackArrowRectInPix = new Rect(levelsBackArrowTopLeftPix.x,
						levelsBackArrowTopLeftPix.y, levelsBackArrowTopLeftPix.x
								+ backButtonWidthPix, levelsBackArrowTopLeftPix.y
								+ backButtonHeightPix);
				
				// also 10 px margin for touch detection
				int lvlTriangleWidthPix = bitmapManager
				.getBitmapWidth(R.drawable.menu_triangle_left) + 10;
				int lvlTriangleHeightPix = bitmapManager
				.getBitmapHeight(R.drawable.menu_triangle_left);
				// The left arrow's rect starts 10 px left of the sprite and, with the 10 px
				// already added to the width, ends 10 px past it. The right arrow's rect starts at
				// the sprite and adds 20 px more, ending 30 px past its right edge. With a 30 px
				// wide sprite at x = 15, the left rect covers 5 to 55. At x = 295, the right rect
				// covers 295 to 355.
				lvlTriangleLeftRectInPix = new Rect(lvlTriangleLeftTopLeftPix.x - 10,
						lvlTriangleLeftTopLeftPix.y, lvlTriangleLeftTopLeftPix.x
								+ lvlTriangleWidthPix, lvlTriangleLeftTopLeftPix.y
								+ lvlTriangleHeightPix);
				lvlTriangleRightRectInPix = new Rect(lvlTriangleRightTopLeftPix.x,
						lvlTriangleRightTopLeftPix.y, lvlTriangleRightTopLeftPix.x
								+ lvlTriangleWidthPix + 20, lvlTriangleRightTopLeftPix.y
								+ lvlTriangleHeightPix);
		} catch (Exception ex) {
			// Any failure while measuring bitmaps or building rects restarts the activity through
			// the view's context instead of leaving the menu partly set up.
			PlayGameActivity.restart((PlayGameActivity) gameView.get()
					.getContext());
		}

	}

	public int getMenuState() {
		return this.curMenuState;
	}

	/**
	 * Only stored and reported here. setVisible() also switches sound, the entry animation and the
	 * ad code.
	 */
	private boolean visible;

	public boolean getVisible() {
		return visible;
	}

	/**
	 * Also sets the screen used the next time the menu shows, so hiding with STATE_MAIN_MENU makes
	 * a later reopen start at the main menu. Sound handling is skipped while soundManager is null,
	 * that is, before init(). Showing the menu pauses every playing sound. Hiding it restarts the
	 * current level's background sound only if Settings.soundOn is set at that moment.
	 */
	public void setVisible(boolean value, int state) {
		visible = value;
		
		curMenuState = state;
		
		if (soundManager != null) {
			if (value) {
				soundManager.pauseAllPlayingSounds();
			} else {
				if (Settings.soundOn) {
					soundManager.startBackgroundSoundForCurrentLevel();
				}
			}
		}
		
		// animate game entry/exit
		if (!value) {
			// Hiding starts the game entry animation, which incrementGameEntryAnimationOffset()
			// later steps and ends.
			setGameEntryAnimationIsInProgress(true);
		}
		
		// update ad network
		MainGameLoopThread t = gameThread.get();
		if (t != null) {
			if (value) { // show menu
				t.changeAdNetwork(0);
			} else {
				t.changeAdNetwork(1);
			}
		}
	}

	/**
	 * Background drawable id, set in the constructor and drawn first each frame at (0, -45).
	 */
	private int bgRef;

	/**
	 * Set when the menu hides, and cleared by incrementGameEntryAnimationOffset() once the offset
	 * passes 320.
	 */
	private boolean gameEntryAnimationIsInProgress;
	public boolean getGameEntryAnimationIsInProgress() {
		return gameEntryAnimationIsInProgress;
	}
	public void setGameEntryAnimationIsInProgress(boolean value) {
		gameEntryAnimationIsInProgress = value;
	}
	
	/**
	 * Entry animation offset in dips. As seen through the getter, it is always a multiple of 32
	 * from 0 to 320.
	 */
	private int curGameEntryAnimationOffsetDip;
	
	public int getGameEntryAnimationOffset() {
		return curGameEntryAnimationOffsetDip;
	}
	/**
	 * Each call adds 32. Ten calls from 0 reach 320, which still counts as in progress. The
	 * eleventh call reaches 352, wraps the offset to 0 and ends the animation. Nothing else resets
	 * the counter, so an animation cut short resumes from its last offset.
	 */
	public void incrementGameEntryAnimationOffset() {
		curGameEntryAnimationOffsetDip += GAME_ENTRY_ANIMATION_OFFSET_STEP_DIP;

		if (curGameEntryAnimationOffsetDip > 320) {
			curGameEntryAnimationOffsetDip = 0;
			setGameEntryAnimationIsInProgress(false); // stop animation
		}
	}
	private final int GAME_ENTRY_ANIMATION_OFFSET_STEP_DIP = 32; // 320/10
	
	/**
	 * Does nothing until init() has set bitmapManager. Paints the background, then only the
	 * current screen's items at their dip positions. Each Pix point is derived from its Dip point,
	 * so changing a Dip point moves both the sprite and its hit rect. Any exception thrown while
	 * drawing is caught, which ends this frame's drawing early.
	 */
	public void draw(Canvas canvas) {
		try {
			if (bitmapManager == null || canvas == null) {
				return;
			}
			// bg
			bitmapManager.drawBitmap(canvas, bgRef, 0, -45);
			switch (curMenuState) {
			case STATE_MAIN_MENU:
				// Labels are drawn after the buttons so they lie on top. Labels have no hit rects,
				// so a tap on a label outside its button does nothing.
				bitmapManager.drawBitmap(canvas, playButtonRefCurrent,
						playButtonTopLeftDip.x, playButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, fullVersionButtonRefCurrent,
						fullVersionButtonTopLeftDip.x, fullVersionButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, challengeButtonRefCurrent,
						challengeButtonTopLeftDip.x, challengeButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, topScoresButtonRefCurrent,
						topScoresButtonTopLeftDip.x, topScoresButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, profileButtonRefCurrent,
						profileButtonTopLeftDip.x, profileButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, helpButtonRefCurrent,
						helpButtonTopLeftDip.x, helpButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, settingsButtonRefCurrent,
						settingsButtonTopLeftDip.x, settingsButtonTopLeftDip.y);
				
				bitmapManager.drawBitmap(canvas, playTextRef,
						playTextTopLeftDip.x, playTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, fullVersionTextRef,
						fullVersionTextTopLeftDip.x, fullVersionTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, challengeTextRef,
						challengeTextTopLeftDip.x, challengeTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, topScoresTextRef,
						topScoresTextTopLeftDip.x, topScoresTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, profileTextRef,
						profileTextTopLeftDip.x, profileTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, helpTextRef,
						helpTextTopLeftDip.x, helpTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, settingsTextRef,
						settingsTextTopLeftDip.x, settingsTextTopLeftDip.y);
				break;
			case STATE_SETTINGS:
				bitmapManager.drawBitmap(canvas, settingsScreenCaptionTextRef,
						settingsScreenCaptionTextTopLeftDip.x, settingsScreenCaptionTextTopLeftDip.y);
				
				bitmapManager.drawBitmap(canvas, soundTextRef,
						soundTextTopLeftDip.x, soundTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, vibrateTextRef,
						vibrateTextTopLeftDip.x, vibrateTextTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, windSpeedTextRef,
						windSpeedTextTopLeftDip.x, windSpeedTextTopLeftDip.y);
				
				// Each toggle shows the on or off sprite from its local flag, so a flip in
				// settingsCheck() appears on the next frame.
				if (soundOn) {
					bitmapManager.drawBitmap(canvas, onButtonRef,
							soundButtonTopLeftDip.x, soundButtonTopLeftDip.y);
				} else {
					bitmapManager.drawBitmap(canvas, offButtonRef,
							soundButtonTopLeftDip.x, soundButtonTopLeftDip.y);
				}

				if (vibrateOn) {
					bitmapManager.drawBitmap(canvas, onButtonRef,
							vibrateButtonTopLeftDip.x, vibrateButtonTopLeftDip.y);
				} else {
					bitmapManager.drawBitmap(canvas, offButtonRef,
							vibrateButtonTopLeftDip.x, vibrateButtonTopLeftDip.y);
				}
				if (windSpeedDigitsOn) {
					bitmapManager.drawBitmap(canvas, onButtonRef,
							windSpeedButtonTopLeftDip.x, windSpeedButtonTopLeftDip.y);
				} else {
					bitmapManager.drawBitmap(canvas, offButtonRef,
							windSpeedButtonTopLeftDip.x, windSpeedButtonTopLeftDip.y);
				}
				
				bitmapManager.drawBitmap(canvas, backArrowRefCurrent,
						backArrowTopLeftDip.x, backArrowTopLeftDip.y);
				break;
			case STATE_LEVELS:
				bitmapManager.drawBitmap(canvas, levelsScreenCaptionTextRef,
						levelsScreenCaptionTextTopLeftDip.x, levelsScreenCaptionTextTopLeftDip.y);
				
				// Page 1 shows levels 1 to 4 and the right arrow. Page 2 draws levels 5 and 6 in
				// the first two slots, with the left arrow. Any other page value draws only the
				// caption and the back arrow.
				if (levelsPage == 1) {
				bitmapManager.drawBitmap(canvas, lvl1ButtonRefCurrent,
						lvl1ButtonTopLeftDip.x, lvl1ButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, lvl2ButtonRefCurrent,
						lvl2ButtonTopLeftDip.x, lvl2ButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, lvl3ButtonRefCurrent,
						lvl3ButtonTopLeftDip.x, lvl3ButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, lvl4ButtonRefCurrent,
						lvl4ButtonTopLeftDip.x, lvl4ButtonTopLeftDip.y);
				bitmapManager.drawBitmap(canvas, lvlTriangleRight,
						lvlTriangleRightTopLeftDip.x, lvlTriangleRightTopLeftDip.y);
				} else if (levelsPage == 2) {
					bitmapManager.drawBitmap(canvas, lvl5ButtonRefCurrent,
							lvl1ButtonTopLeftDip.x, lvl1ButtonTopLeftDip.y);
					bitmapManager.drawBitmap(canvas, lvl6ButtonRefCurrent,
							lvl2ButtonTopLeftDip.x, lvl2ButtonTopLeftDip.y);
					bitmapManager.drawBitmap(canvas, lvlTriangleLeft,
							lvlTriangleLeftTopLeftDip.x, lvlTriangleLeftTopLeftDip.y);
				}
				
				// Uses the same back sprite field as the settings screen, so the pressed look is
				// shared through backArrowRefCurrent.
				bitmapManager.drawBitmap(canvas, backArrowRefCurrent,
						levelsBackArrowTopLeftDip.x, levelsBackArrowTopLeftDip.y);
				break;
			default:
				break;
			}

		} catch (Exception ex) {

		}

	}

	// main menu items positions
	private final int playButtonRefUnpressed = R.drawable.btn_play1;
	private final int playButtonRefPressed = R.drawable.btn_play2;
	/**
	 * Drawable id shown for the play button. tap() swaps in the pressed id and tapUp() restores
	 * the unpressed one. Every button below follows the same Unpressed, Pressed and Current
	 * pattern.
	 */
	private int playButtonRefCurrent = playButtonRefUnpressed;
	private Rect playButtonRectInPix;
	
	/**
	 * Dip positions feed draw(). The Pix twin below is converted once, at construction, through
	 * StatUtils and feeds the hit rects built in init().
	 */
	private final Point playButtonTopLeftDip = new Point(48, 95);
	private final Point playButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(playButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(playButtonTopLeftDip.y));
	private final int playTextRef = R.drawable.menu_text_play;
	private final Point playTextTopLeftDip = new Point(78, 82);

	private final int fullVersionButtonRefUnpressed = R.drawable.btn_get_full1;
	private final int fullVersionButtonRefPressed = R.drawable.btn_get_full2;
	private int fullVersionButtonRefCurrent = fullVersionButtonRefUnpressed;
	private Rect fullVersionButtonRectInPix;
	
	private final Point fullVersionButtonTopLeftDip = new Point(171, 95);
	private final Point fullVersionButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(fullVersionButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(fullVersionButtonTopLeftDip.y));
	private final int fullVersionTextRef = R.drawable.menu_text_go_pro;
	private final Point fullVersionTextTopLeftDip = new Point(190, 80);

	private final int challengeButtonRefUnpressed = R.drawable.btn_challenge1;
	private final int challengeButtonRefPressed = R.drawable.btn_challenge2;
	private int challengeButtonRefCurrent = challengeButtonRefUnpressed;
	private Rect challengeButtonRectInPix;
	
	private final Point challengeButtonTopLeftDip = new Point(0, 230);
	private final Point challengeButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(challengeButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(challengeButtonTopLeftDip.y));
	private final int challengeTextRef = R.drawable.menu_text_challenge;
	private final Point challengeTextTopLeftDip = new Point(10, 216);

	private final int topScoresButtonRefUnpressed = R.drawable.btn_high_scores1;
	private final int topScoresButtonRefPressed = R.drawable.btn_high_scores2;
	private int topScoresButtonRefCurrent = topScoresButtonRefUnpressed;
	private Rect topScoresButtonRectInPix;
	
	private final Point topScoresButtonTopLeftDip = new Point(110, 230);
	private final Point topScoresButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(topScoresButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(topScoresButtonTopLeftDip.y));
	private final int topScoresTextRef = R.drawable.menu_text_top_scores;
	private final Point topScoresTextTopLeftDip = new Point(113, 216);

	private final int profileButtonRefUnpressed = R.drawable.btn_profile1;
	private final int profileButtonRefPressed = R.drawable.btn_profile2;
	private int profileButtonRefCurrent = profileButtonRefUnpressed;
	private Rect profileButtonRectInPix;
	
	private final Point profileButtonTopLeftDip = new Point(220, 230);
	private final Point profileButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(profileButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(profileButtonTopLeftDip.y));
	private final int profileTextRef = R.drawable.menu_text_profile;
	private final Point profileTextTopLeftDip = new Point(238, 216);

	private final int helpButtonRefUnpressed = R.drawable.btn_help1;
	private final int helpButtonRefPressed = R.drawable.btn_help2;
	private int helpButtonRefCurrent = helpButtonRefUnpressed;
	private Rect helpButtonRectInPix;
	
	private final Point helpButtonTopLeftDip = new Point(0, 352);
	private final Point helpButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(helpButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(helpButtonTopLeftDip.y));
	private final int helpTextRef = R.drawable.menu_text_help;
	private final Point helpTextTopLeftDip = new Point(33, 339); 

	private final int settingsButtonRefUnpressed = R.drawable.btn_settings1;
	private final int settingsButtonRefPressed = R.drawable.btn_settings2;
	private int settingsButtonRefCurrent = settingsButtonRefUnpressed;
	private Rect settingsButtonRectInPix;
	
	private final Point settingsButtonTopLeftDip = new Point(220, 352);
	private final Point settingsButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(settingsButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(settingsButtonTopLeftDip.y));
	private final int settingsTextRef = R.drawable.menu_text_settings;
	private final Point settingsTextTopLeftDip = new Point(231, 339);
	
	private final int settingsScreenCaptionTextRef = R.drawable.settings_menu_text_settings;
	private final Point settingsScreenCaptionTextTopLeftDip = new Point(69, 99);
	
	// settings screen item positions
	private final int onButtonRef = R.drawable.btn_on;
	private final int offButtonRef = R.drawable.btn_off;
	
	/**
	 * The toggles share the 211 dip row, with their labels 19 dips above. They have no pressed
	 * sprite because they act on touch down.
	 */
	private final Point soundButtonTopLeftDip = new Point(0, 211);
	private final Point soundButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(soundButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(soundButtonTopLeftDip.y));
	private final int soundTextRef = R.drawable.settings_menu_text_sound;
	private final Point soundTextTopLeftDip = new Point(28, 192);
	private Rect soundButtonRectInPix;
	
	private final Point vibrateButtonTopLeftDip = new Point(110, 211);
	private final Point vibrateButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(vibrateButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(vibrateButtonTopLeftDip.y));
	private final int vibrateTextRef = R.drawable.settings_menu_text_vibrate;
	private final Point vibrateTextTopLeftDip = new Point(132, 192);
	private Rect vibrateButtonRectInPix;
	
	private final Point windSpeedButtonTopLeftDip = new Point(220, 211);
	private final Point windSpeedButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(windSpeedButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(windSpeedButtonTopLeftDip.y));
	private final int windSpeedTextRef = R.drawable.settings_menu_text_wind_speed;
	private final Point windSpeedTextTopLeftDip = new Point(226, 192);
	private Rect windSpeedButtonRectInPix;
	
	private final int backArrowRefUnpressed = R.drawable.btn_back1;
	private final int backArrowRefPressed = R.drawable.btn_back2;
	private int backArrowRefCurrent = backArrowRefUnpressed;
	private Rect backArrowRectInPix;
	
	/**
	 * Same position as levelsBackArrowTopLeftDip, so both screens' back buttons land on one spot
	 * while keeping separate rects.
	 */
	private final Point backArrowTopLeftDip = new Point(110, 352);
	private final Point backArrowTopLeftPix = new Point(StatUtils
			.dipToArdp_X(backArrowTopLeftDip.x), StatUtils
			.dipToArdp_Y(backArrowTopLeftDip.y));
	
	private final int levelsScreenCaptionTextRef = R.drawable.menu_levels;
	private final Point levelsScreenCaptionTextTopLeftDip = new Point(100, 99);
	
	// levels screen item positions
	private final int lvl1ButtonRefUnpressed = R.drawable.menu_lvl1_unpressed;
	private final int lvl1ButtonRefPressed = R.drawable.menu_lvl1_pressed;
	private int lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
	private Rect lvl1ButtonRectInPix;
	
	/**
	 * The level slots form a 2 x 2 grid, with columns at 50 and 170 dips and rows at 150 and 260
	 * dips.
	 */
	private final Point lvl1ButtonTopLeftDip = new Point(50, 150);
	private final Point lvl1ButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvl1ButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvl1ButtonTopLeftDip.y));

	private final int lvl2ButtonRefUnpressed = R.drawable.menu_lvl2_unpressed;
	private final int lvl2ButtonRefPressed = R.drawable.menu_lvl2_pressed;
	private int lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
	private Rect lvl2ButtonRectInPix;
	
	private final Point lvl2ButtonTopLeftDip = new Point(170, 150);
	private final Point lvl2ButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvl2ButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvl2ButtonTopLeftDip.y)); 

	private final int lvl3ButtonRefUnpressed = R.drawable.menu_lvl3_unpressed_preview;
	private final int lvl3ButtonRefPressed = R.drawable.menu_lvl3_pressed_preview;
	private int lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
	private Rect lvl3ButtonRectInPix;
	
	private final Point lvl3ButtonTopLeftDip = new Point(50, 260);
	private final Point lvl3ButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvl3ButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvl3ButtonTopLeftDip.y));

	private final int lvl4ButtonRefUnpressed = R.drawable.menu_lvl4_unpressed;
	private final int lvl4ButtonRefPressed = R.drawable.menu_lvl4_pressed;
	private int lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
	private Rect lvl4ButtonRectInPix;
	
	private final Point lvl4ButtonTopLeftDip = new Point(170, 260);
	private final Point lvl4ButtonTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvl4ButtonTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvl4ButtonTopLeftDip.y));

	/**
	 * Levels 5 and 6 have sprites but no positions or rects of their own. They are drawn and
	 * hit-tested in slots 1 and 2 on page 2.
	 */
	private final int lvl5ButtonRefUnpressed = R.drawable.menu_lvl5_unpressed;
	private final int lvl5ButtonRefPressed = R.drawable.menu_lvl5_pressed;
	private int lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;

	private final int lvl6ButtonRefUnpressed = R.drawable.menu_lvl6_unpressed_preview;
	private final int lvl6ButtonRefPressed = R.drawable.menu_lvl6_pressed_preview;
	private int lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;

	private final int lvlTriangleLeft = R.drawable.menu_triangle_left;
	/**
	 * The left arrow, drawn only on page 2, turns back to page 1.
	 */
	private final Point lvlTriangleLeftTopLeftDip = new Point(15, 210);
	private final Point lvlTriangleLeftTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvlTriangleLeftTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvlTriangleLeftTopLeftDip.y));
	private Rect lvlTriangleLeftRectInPix;
	
	private final int lvlTriangleRight = R.drawable.menu_triangle_right;
	/**
	 * The right arrow, drawn only on page 1, turns to page 2.
	 */
	private final Point lvlTriangleRightTopLeftDip = new Point(295, 210);
	private final Point lvlTriangleRightTopLeftPix = new Point(StatUtils
			.dipToArdp_X(lvlTriangleRightTopLeftDip.x), StatUtils
			.dipToArdp_Y(lvlTriangleRightTopLeftDip.y));
	private Rect lvlTriangleRightRectInPix;

	private Rect levelsBackArrowRectInPix;
	
	private final Point levelsBackArrowTopLeftDip = new Point(110, 352);
	private final Point levelsBackArrowTopLeftPix = new Point(StatUtils
			.dipToArdp_X(levelsBackArrowTopLeftDip.x), StatUtils
			.dipToArdp_Y(levelsBackArrowTopLeftDip.y));
	
	/**
	 * Level picker page, 1 or 2. Set to 1 by init() and otherwise changed only by the arrows in
	 * levelsCheck().
	 */
	private int levelsPage;
	
	/**
	 * Handles a touch down and truncates the coordinates to whole pixels. The point is kept in
	 * lastTouchDown so tapUp() can require the down and up points inside the same button. The
	 * check methods mostly just show pressed sprites, but settings toggles and level page arrows
	 * act at once on the down.
	 */
	public void tap(float x, float y) {
		lastTouchDown.set((int) x, (int) y);
		switch (curMenuState) {
		case STATE_MAIN_MENU:
			mainIconsCheck((int) x,(int) y);
			break;
		case STATE_SETTINGS:
			settingsCheck((int) x,(int) y);
			break;
		case STATE_LEVELS:
			levelsCheck((int) x,(int) y);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles a touch release. It first resets the current screen's sprites to unpressed, then
	 * acts on the first button, in test order, whose rect holds both this point and the down
	 * point. For example, a press on play that is dragged to settings and released there does
	 * nothing, because no single rect holds both points.
	 */
	public void tapUp(float x, float y) {
		switch (curMenuState) {
		case STATE_MAIN_MENU:
			playButtonRefCurrent = playButtonRefUnpressed;
			fullVersionButtonRefCurrent = fullVersionButtonRefUnpressed;
			challengeButtonRefCurrent = challengeButtonRefUnpressed;
			topScoresButtonRefCurrent = topScoresButtonRefUnpressed;
			profileButtonRefCurrent = profileButtonRefUnpressed;
			helpButtonRefCurrent = helpButtonRefUnpressed;
			settingsButtonRefCurrent = settingsButtonRefUnpressed;

			// Play opens the level picker rather than starting a game.
			if (playButtonRectInPix.contains((int) x, (int) y) &&
					playButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				curMenuState = STATE_LEVELS;
			} else if (fullVersionButtonRectInPix.contains((int) x, (int) y) &&
					fullVersionButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				// The remaining buttons pause the game and post a numeric message code to the main
				// thread, which decides what to open.
				sendMessageToPlayGameActivity(1);
			} else if (challengeButtonRectInPix.contains((int) x, (int) y) &&
					challengeButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				sendMessageToPlayGameActivity(2);
			} else if (topScoresButtonRectInPix.contains((int) x, (int) y) &&
					topScoresButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				sendMessageToPlayGameActivity(8);
			} else if (profileButtonRectInPix.contains((int) x, (int) y) &&
					profileButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				sendMessageToPlayGameActivity(3);
			} else if (helpButtonRectInPix.contains((int) x, (int) y) &&
					helpButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				sendMessageToPlayGameActivity(9);
			} else if (settingsButtonRectInPix.contains((int) x, (int) y) &&
					settingsButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				// Settings switches screens locally, with no message.
				curMenuState = STATE_SETTINGS;
			}
			break;
		case STATE_SETTINGS:
			backArrowRefCurrent = backArrowRefUnpressed;
			
			// Only the back arrow acts on release here; the toggles already changed on the down in
			// settingsCheck().
			if (backArrowRectInPix.contains((int) x, (int) y) &&
					backArrowRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				curMenuState = STATE_MAIN_MENU;
			}
			break;
		case STATE_LEVELS:
			lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
			lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
			lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
			lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
			lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;
			lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;
			backArrowRefCurrent = backArrowRefUnpressed;
			
			// Slot 1 picks level 1 on page 1 and level 5 on page 2, and slot 2 likewise picks 2 or
			// 6. A pick stores Settings.level and hides the menu with the main screen queued.
			// Hiding also starts the entry animation and switches the ad code.
			if (lvl1ButtonRectInPix.contains((int) x, (int) y) &&
					lvl1ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				if (levelsPage == 1) {
					Settings.level = 1;
					setVisible(false, STATE_MAIN_MENU);
				} else if (levelsPage == 2) {
					Settings.level = 5;
					setVisible(false, STATE_MAIN_MENU);
				}
			} else if (lvl2ButtonRectInPix.contains((int) x, (int) y) &&
					lvl2ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				if (levelsPage == 1) {
					Settings.level = 2;
					setVisible(false, STATE_MAIN_MENU);
				} else if (levelsPage == 2) {
					Settings.level = 6;
					setVisible(false, STATE_MAIN_MENU);
				}
			} else if (lvl3ButtonRectInPix.contains((int) x, (int) y) &&
					lvl3ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				// Slots 3 and 4 act only on page 1, so a release there on page 2 does nothing.
				if (levelsPage == 1) {
					Settings.level = 3;
					setVisible(false, STATE_MAIN_MENU);
				}
			} else if (lvl4ButtonRectInPix.contains((int) x, (int) y) &&
					lvl4ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				if (levelsPage == 1) {
					Settings.level = 4;
					setVisible(false, STATE_MAIN_MENU);
				}
			} else if (levelsBackArrowRectInPix.contains((int) x, (int) y) &&
					levelsBackArrowRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
				curMenuState = STATE_MAIN_MENU;
			}
			break;
		default:
			break;
		}
		// Requests a garbage collection after every release, whatever the screen.
		System.gc();
}
	
	/**
	 * Clears every main menu sprite to unpressed, then marks at most one as pressed. The one
	 * marked is the first whose rect holds the point, in the same order tapUp() tests them. Relies
	 * on init() having built the rects.
	 */
	public void mainIconsCheck (int x, int y) {
		playButtonRefCurrent = playButtonRefUnpressed;
		fullVersionButtonRefCurrent = fullVersionButtonRefUnpressed;
		challengeButtonRefCurrent = challengeButtonRefUnpressed;
		topScoresButtonRefCurrent = topScoresButtonRefUnpressed;
		profileButtonRefCurrent = profileButtonRefUnpressed;
		helpButtonRefCurrent = helpButtonRefUnpressed;
		settingsButtonRefCurrent = settingsButtonRefUnpressed;
		if (playButtonRectInPix.contains(x, y)) {
			playButtonRefCurrent = playButtonRefPressed;
		} else if (fullVersionButtonRectInPix.contains(x, y)) {
			fullVersionButtonRefCurrent = fullVersionButtonRefPressed;
		} else if (challengeButtonRectInPix.contains(x, y)) {
			challengeButtonRefCurrent = challengeButtonRefPressed;
		} else if (topScoresButtonRectInPix.contains(x, y)) {
			topScoresButtonRefCurrent = topScoresButtonRefPressed;
		} else if (profileButtonRectInPix.contains(x, y)) {
			profileButtonRefCurrent = profileButtonRefPressed;
		} else if (helpButtonRectInPix.contains(x, y)) {
			helpButtonRefCurrent = helpButtonRefPressed;
		} else if (settingsButtonRectInPix.contains(x, y)) {
			settingsButtonRefCurrent = settingsButtonRefPressed;
		}
	}
	
	/**
	 * Shows the pressed sprite for the slot under the point, resolving slots 1 and 2 to levels 5
	 * and 6 on page 2. The page arrows are tested last, so a slot wins wherever its rect overlaps
	 * an arrow's. Both arrow rects are tested on either page, but the page checks make a tap on
	 * the arrow that is not drawn do nothing.
	 */
	public void levelsCheck (int x, int y) {
		lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
		lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
		lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
		lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
		lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;
		lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;
		backArrowRefCurrent = backArrowRefUnpressed;
		
		if (lvl1ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				lvl1ButtonRefCurrent = lvl1ButtonRefPressed;
			} else if (levelsPage == 2) {
				lvl5ButtonRefCurrent = lvl5ButtonRefPressed;
			}
		} else if (lvl2ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				lvl2ButtonRefCurrent = lvl2ButtonRefPressed;
			} else if (levelsPage == 2) {
				lvl6ButtonRefCurrent = lvl6ButtonRefPressed;
			}
		} else if (lvl3ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				lvl3ButtonRefCurrent = lvl3ButtonRefPressed;
			}
		} else if (lvl4ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				lvl4ButtonRefCurrent = lvl4ButtonRefPressed;
			}
		} else if (levelsBackArrowRectInPix.contains(x, y)) {
			backArrowRefCurrent = backArrowRefPressed;
		} else if (lvlTriangleLeftRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				// already on the first page
			} else if (levelsPage == 2) {
				levelsPage = 1;
			}
		} else if (lvlTriangleRightRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				levelsPage = 2;
			} else if (levelsPage == 2) {
				// already on the last page
			}
		}
		
	}
	
	/**
	 * Flips a toggle on touch down and writes it straight into Settings, so each press changes the
	 * value once with no release needed. The back arrow only shows as pressed here and acts in
	 * tapUp().
	 */
	public void settingsCheck (int x, int y) {
		backArrowRefCurrent = backArrowRefUnpressed;
		if (soundButtonRectInPix.contains(x, y)) {
			soundOn = !soundOn;
			// setVisible() reads Settings.soundOn when the menu hides, so turning sound off here
			// keeps the level's background sound from being started then.
			Settings.soundOn = this.soundOn;
		} else if (vibrateButtonRectInPix.contains(x, y)) {
			vibrateOn = !vibrateOn;
			Settings.vibrateOn = this.vibrateOn;
		} else if (windSpeedButtonRectInPix.contains(x, y)) {
			windSpeedDigitsOn = !windSpeedDigitsOn;
			Settings.windSpeedDigitsOn = windSpeedDigitsOn;
		} else if (backArrowRectInPix.contains(x, y)) {
			backArrowRefCurrent = backArrowRefPressed;
		}
	}
	
	/**
	 * Pauses the game before posting what to the main thread handler. If the thread has been
	 * collected, get() returns null and the resulting exception is caught, so nothing is paused or
	 * sent. An exception in pauseGame() likewise skips the message.
	 */
	private void sendMessageToPlayGameActivity (int what) {
		if(gameThread != null)
		{
			try {
				gameThread.get().pauseGame();
				gameThread.get().getMainThreadHandler().sendEmptyMessage(what);
			}
			catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Changes the screen only. Unlike setVisible(), it leaves sound, ads, visibility and the entry
	 * animation untouched.
	 */
	public void setCurMenuState(int value) {
		this.curMenuState = value;
	}
}
