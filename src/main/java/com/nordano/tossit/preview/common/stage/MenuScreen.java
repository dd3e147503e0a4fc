/*
 * Draws and drives the level-selection menu shown over the game surface, turning touches into a
 * chosen level. On touch-down, tap records the point and calls levelsCheck, which highlights the
 * button under the finger or flips between three level pages. On touch-up, tapUp starts a level
 * only when both the down and the up point fall inside the same button rectangle. Choosing a level
 * writes Settings.level and calls setVisible(false, ...), which resumes level sound, switches the
 * ad network on the loop thread and starts the entry animation that the caller advances with
 * incrementGameEntryAnimationOffset. init must run before any touch so the hit rectangles exist,
 * and draw does nothing until init has set bitmapManager.
 */
package com.nordano.tossit.preview.common.stage;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.utils.SoundManager;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.GameSurfaceView;
import com.nordano.tossit.preview.full.MainGameLoopThread;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.BitmapManager;
import com.zaltavan.clay.ZaltaVan;

import java.lang.ref.WeakReference;

public class MenuScreen {
	
	private static final String TAG = "MenuScreen";

	private int bgRef = R.drawable.menu_bg_hdpi;
	
	/**
	 * Point of the latest touch-down. tapUp compares it with the release point, so a press that
	 * slides from one button onto another selects nothing.
	 */
	private Point lastTouchDown = new Point();
	
	private boolean visible = true;
	
	private BitmapManager bitmapManager;
	private SoundManager soundManager;
	
	public static final int STATE_MAIN_MENU = 0;
	public static final int STATE_SETTINGS = 1;
	public static final int STATE_LEVELS = 2;
	
	/**
	 * Starts in STATE_LEVELS. draw, tap and tapUp react only in STATE_LEVELS, so in any other
	 * state just the background is drawn and touches are ignored.
	 */
	private int curMenuState = STATE_LEVELS;
	
	/**
	 * Both references are weak, so get() can return null; setVisible skips the ad switch when the
	 * thread is gone.
	 */
	private WeakReference<MainGameLoopThread> gameThread;
	private WeakReference<GameSurfaceView> gameView;
	
	/**
	 * Subtracted from the y of the play button, the caption and the four level slots, lifting them
	 * by 25: for example, slot 1 sits at y 150 - 25 = 125. The page triangles at y 187 are not
	 * shifted.
	 */
	private int menuOffset = 25;
	
	private final Point playButtonTopLeftDip = new Point(113, 95-menuOffset);
	/**
	 * The Dip positions are what draw passes to BitmapManager. The Pix versions are converted once
	 * with StatUtils when the object is built and feed the touch rectangles made in init.
	 */
	private final Point playButtonTopLeftPix = new Point(StatUtils.dipToArdp_X(playButtonTopLeftDip.x), StatUtils.dipToArdp_Y(playButtonTopLeftDip.y));
	
	private final int levelsScreenCaptionTextRef = R.drawable.menu_levels_hdpi;
	private final Point levelsScreenCaptionTextTopLeftDip = new Point(100, 99-menuOffset);
	
	private final int lvl1ButtonRefUnpressed = R.drawable.menu_lvl1_unpressed_hdpi;
	private final int lvl1ButtonRefPressed = R.drawable.menu_lvl1_pressed_hdpi;
	private int lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
	/**
	 * The four slot positions form a 2x2 grid (x 50 and 170, y 125 and 235) that every page
	 * reuses; which level a slot shows depends on levelsPage.
	 */
	private final Point lvl1ButtonTopLeftDip = new Point(50, 150-menuOffset);
	private final Point lvl1ButtonTopLeftPix = new Point(StatUtils.dipToArdp_X(lvl1ButtonTopLeftDip.x), StatUtils.dipToArdp_Y(lvl1ButtonTopLeftDip.y));
	
	
	private final int lvl2ButtonRefUnupgradedUnpressed = R.drawable.menu_lvl2_unpressed_preview_hdpi;
	private final int lvl2ButtonRefUnupgradedPressed = R.drawable.menu_lvl2_pressed_preview_hdpi;
	
	private final int lvl2ButtonRefUnpressed = R.drawable.menu_lvl2_unpressed_hdpi;
	private final int lvl2ButtonRefPressed = R.drawable.menu_lvl2_pressed_hdpi;
	
	/**
	 * Levels 2, 3, 4 and 6 have a second drawable pair chosen by isUpgraded(). The constructor,
	 * levelsCheck and tapUp each pick between the two pairs again.
	 */
	private int lvl2ButtonRefCurrent = lvl2ButtonRefUnupgradedUnpressed;
	private final Point lvl2ButtonTopLeftDip = new Point(170, 150-menuOffset);
	private final Point lvl2ButtonTopLeftPix = new Point(StatUtils.dipToArdp_X(lvl2ButtonTopLeftDip.x), StatUtils.dipToArdp_Y(lvl2ButtonTopLeftDip.y));
	
	
	private final int lvl3ButtonRefUnupgradedUnpressed = R.drawable.menu_lvl3_unpressed_preview_hdpi;
	private final int lvl3ButtonRefUnupgradedPressed = R.drawable.menu_lvl3_pressed_preview_hdpi;
	
	private final int lvl3ButtonRefUnpressed = R.drawable.menu_lvl3_unpressed_hdpi;
	private final int lvl3ButtonRefPressed = R.drawable.menu_lvl3_pressed_hdpi;
	
	private int lvl3ButtonRefCurrent = lvl3ButtonRefUnupgradedUnpressed;
	private final Point lvl3ButtonTopLeftDip = new Point(50, 260-menuOffset);
	private final Point lvl3ButtonTopLeftPix = new Point(StatUtils.dipToArdp_X(lvl3ButtonTopLeftDip.x), StatUtils.dipToArdp_Y(lvl3ButtonTopLeftDip.y));
	
	
	private final int lvl4ButtonRefUnupgradedUnpressed = R.drawable.menu_lvl4_unpressed_preview_hdpi;
	private final int lvl4ButtonRefUnupgradedPressed = R.drawable.menu_lvl4_pressed_preview_hdpi;
	
	private final int lvl4ButtonRefUnpressed = R.drawable.menu_lvl4_unpressed_hdpi;
	private final int lvl4ButtonRefPressed = R.drawable.menu_lvl4_pressed_hdpi;
	
	private int lvl4ButtonRefCurrent = lvl4ButtonRefUnupgradedUnpressed;
	private final Point lvl4ButtonTopLeftDip = new Point(170, 260-menuOffset);
	private final Point lvl4ButtonTopLeftPix = new Point(StatUtils.dipToArdp_X(lvl4ButtonTopLeftDip.x), StatUtils.dipToArdp_Y(lvl4ButtonTopLeftDip.y));
	
	
	private final int lvl5ButtonRefUnpressed = R.drawable.menu_lvl5_unpressed_hdpi;
	private final int lvl5ButtonRefPressed = R.drawable.menu_lvl5_pressed_hdpi;
	private int lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;
	
	
	private final int lvl6ButtonRefUnupgradedUnpressed = R.drawable.menu_lvl6_unpressed_preview_hdpi;
	private final int lvl6ButtonRefUnupgradedPressed = R.drawable.menu_lvl6_pressed_preview_hdpi;
	
	private final int lvl6ButtonRefUnpressed = R.drawable.menu_lvl6_unpressed_hdpi;
	private final int lvl6ButtonRefPressed = R.drawable.menu_lvl6_pressed_hdpi;
	
	private int lvl6ButtonRefCurrent = lvl6ButtonRefUnupgradedUnpressed;
	
	
	private final int lvl7ButtonRefUnpressed = R.drawable.menu_lvl7_unpressed_hdpi;
	private final int lvl7ButtonRefPressed = R.drawable.menu_lvl7_pressed_hdpi;
	private int lvl7ButtonRefCurrent = lvl7ButtonRefUnpressed;
	
	
	private final int lvl8ButtonRefUnpressed = R.drawable.menu_lvl8_unpressed_hdpi;
	private final int lvl8ButtonRefPressed = R.drawable.menu_lvl8_pressed_hdpi;
	private int lvl8ButtonRefCurrent = lvl8ButtonRefUnpressed;
	
	
	private final int lvl9ButtonRefUnpressed = R.drawable.menu_lvl9_unpressed_hdpi;
	private final int lvl9ButtonRefPressed = R.drawable.menu_lvl9_pressed_hdpi;
	private int lvl9ButtonRefCurrent = lvl9ButtonRefUnpressed;
	
	
	/**
	 * Hit rectangles in pixels, null until init builds them. tap and tapUp dereference them, so
	 * init must come first.
	 */
	private Rect lvl1ButtonRectInPix;
	private Rect lvl2ButtonRectInPix;
	private Rect lvl3ButtonRectInPix;
	private Rect lvl4ButtonRectInPix;
	
	// Game entry animation
	private boolean gameEntryAnimationIsInProgress = false;
	private int curGameEntryAnimationOffsetDip = 0;
	private final int GAME_ENTRY_ANIMATION_OFFSET_STEP_DIP = 32;
	
	// Levels
	private ZaltaVan mZaltaVan;
	
	/**
	 * Current page of level buttons, from 1 to 3. Only the triangle areas in levelsCheck change
	 * it, and init resets it to 1.
	 */
	private int levelsPage = 1;
	
	private final int lvlTriangleLeft = R.drawable.menu_triangle_left_hdpi; 
	private final Point lvlTriangleLeftTopLeftDip = new Point(15, 187);
	private final Point lvlTriangleLeftTopLeftPix = new Point(StatUtils.dipToArdp_X(lvlTriangleLeftTopLeftDip.x), StatUtils.dipToArdp_Y(lvlTriangleLeftTopLeftDip.y));	
	
	private Rect lvlTriangleLeftRectInPix;
	
	private final int lvlTriangleRight = R.drawable.menu_triangle_right_hdpi;
	private final Point lvlTriangleRightTopLeftDip = new Point(295, 187);	
	private final Point lvlTriangleRightTopLeftPix = new Point(StatUtils.dipToArdp_X(lvlTriangleRightTopLeftDip.x), StatUtils.dipToArdp_Y(lvlTriangleRightTopLeftDip.y));	

	private Rect lvlTriangleRightRectInPix;
	
	/**
	 * gameView must still hold its view here, because its context is needed at once. The upgrade
	 * check sets the starting drawables for levels 2, 3, 4 and 6 so the first frame is right
	 * before any touch.
	 */
	public MenuScreen(MainGameLoopThread thread, WeakReference<GameSurfaceView> view) {
		gameThread = new WeakReference<MainGameLoopThread>(thread);
		gameView = view;
		mZaltaVan = ZaltaVan.getInstance(gameView.get().getContext());
		if (mZaltaVan.isUpgraded()) {
			lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
			lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
			lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
			lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;
		} else {
			lvl2ButtonRefCurrent = lvl2ButtonRefUnupgradedUnpressed;
			lvl3ButtonRefCurrent = lvl3ButtonRefUnupgradedUnpressed;
			lvl4ButtonRefCurrent = lvl4ButtonRefUnupgradedUnpressed;
			lvl6ButtonRefCurrent = lvl6ButtonRefUnupgradedUnpressed;
		}
	}
	
	public void init() {
		levelsPage = 1;
		bitmapManager = BitmapManager.getInstance();
		soundManager = SoundManager.getInstance();
		try {
			// Every slot rectangle takes the size of lvl1's current bitmap, so all four level
			// buttons are treated as one size.
			int lvlXButtonWidthPix = bitmapManager.getBitmapWidth(lvl1ButtonRefCurrent);
			int lvlXButtonHeightPix = bitmapManager.getBitmapHeight(lvl1ButtonRefCurrent);
			lvl1ButtonRectInPix = new Rect(lvl1ButtonTopLeftPix.x, lvl1ButtonTopLeftPix.y,
												   lvl1ButtonTopLeftPix.x + lvlXButtonWidthPix, 
												   lvl1ButtonTopLeftPix.y + lvlXButtonHeightPix);
			lvl2ButtonRectInPix = new Rect(lvl2ButtonTopLeftPix.x, lvl2ButtonTopLeftPix.y,
					   lvl2ButtonTopLeftPix.x + lvlXButtonWidthPix, 
					   lvl2ButtonTopLeftPix.y + lvlXButtonHeightPix);
			lvl3ButtonRectInPix = new Rect(lvl3ButtonTopLeftPix.x, lvl3ButtonTopLeftPix.y,
					   lvl3ButtonTopLeftPix.x + lvlXButtonWidthPix, 
					   lvl3ButtonTopLeftPix.y + lvlXButtonHeightPix);
			lvl4ButtonRectInPix = new Rect(lvl4ButtonTopLeftPix.x, lvl4ButtonTopLeftPix.y,
					   lvl4ButtonTopLeftPix.x + lvlXButtonWidthPix, 
					   lvl4ButtonTopLeftPix.y + lvlXButtonHeightPix);
			
			// The triangle hit area is wider than the image: 20 px is added to the width, the left
			// edge moves 10 px left, and padding is added above and below.
			int lvlTriangleWidthPix = bitmapManager.getBitmapWidth(R.drawable.menu_triangle_left_hdpi) + 20;
			int lvlTriangleHeightPix = bitmapManager.getBitmapHeight(R.drawable.menu_triangle_left_hdpi);
			
			// Vertical padding of 15 converted with dipToArdp_Y, applied both above and below each
			// triangle.
			int offset = StatUtils.dipToArdp_Y(15.0F);
			lvlTriangleLeftRectInPix = new Rect(lvlTriangleLeftTopLeftPix.x - 10,
												lvlTriangleLeftTopLeftPix.y - offset,
												lvlTriangleLeftTopLeftPix.x + lvlTriangleWidthPix,
												lvlTriangleLeftTopLeftPix.y + lvlTriangleHeightPix + offset);
			
			// The right triangle gets a further 20 px on its right edge. Its area therefore spans
			// the image width + 50 px, against width + 30 for the left one.
			lvlTriangleRightRectInPix = new Rect(lvlTriangleRightTopLeftPix.x - 10,
					lvlTriangleRightTopLeftPix.y - offset,
					lvlTriangleRightTopLeftPix.x + lvlTriangleWidthPix + 20,
					lvlTriangleRightTopLeftPix.y + lvlTriangleHeightPix + offset);
		}
		catch (Exception e) {
			// Any failure while measuring the bitmaps restarts the whole activity. This relies on
			// the view's context being a PlayGameActivity.
			PlayGameActivity.restart(
					(PlayGameActivity) gameView.get().getContext());
		}
		
	}
		
	public int getMenuState() {
		return curMenuState;
	}
		
	public boolean getVisible() {
		return visible;
	}
	
	/**
	 * Showing the menu pauses every playing sound and switches the loop thread to
	 * AD_NETWORK_ADSENSE. Hiding it restarts the level's background sound when Settings.soundOn is
	 * set, begins the entry animation and switches to AD_NETWORK_ADMOB. Sound handling is skipped
	 * before init, while soundManager is still null.
	 */
	public void setVisible(boolean visible, int state) {
		this.visible = visible;
		this.curMenuState = state;
		
		if (soundManager != null) {
			if (visible) {
				soundManager.pauseAllPlayingSounds();
			} else {
				if (Settings.soundOn)
					soundManager.startBackgroundSoundForCurrentLevel();
			}
		}
		
		if (!visible) { // Leaving the menu and entering the game
			setGameEntryAnimationIsInProgress(true);
		}
			
		MainGameLoopThread thread = gameThread.get();
		if (thread != null) {
			if (visible)
				thread.changeAdNetwork(PlayGameActivity.AD_NETWORK_ADSENSE);
			else 
				thread.changeAdNetwork(PlayGameActivity.AD_NETWORK_ADMOB);
		}
	}
	
	public boolean getGameEntryAnimationIsInProgress() {
		return gameEntryAnimationIsInProgress;
	}
	
	public void setGameEntryAnimationIsInProgress(boolean value) {
		gameEntryAnimationIsInProgress = value;
	}
	
	public int getGameEntryAnimationOffset() {
		return curGameEntryAnimationOffsetDip;
	}
	
	/**
	 * Each call adds 32. Over ten calls the values run 32, 64, ... 320; the eleventh call reaches
	 * 352, which exceeds 320, so the offset goes back to 0 and the animation flag is cleared.
	 */
	public void incrementGameEntryAnimationOffset() {
		curGameEntryAnimationOffsetDip += GAME_ENTRY_ANIMATION_OFFSET_STEP_DIP;
		
		if (curGameEntryAnimationOffsetDip > 320) {
			curGameEntryAnimationOffsetDip = 0;
			setGameEntryAnimationIsInProgress(false);
		}
	}

	
	/**
	 * Draws nothing until init has set bitmapManager. Any exception thrown while drawing is caught
	 * here and does not leave this method.
	 */
	public void draw(Canvas c) {
		try {
			if ((bitmapManager != null) && (c != null)) {
				
				// The background goes first so the caption and buttons paint over it; a y of -45
				// places it above the top of the canvas.
				bitmapManager.drawBitmap(c, bgRef, 0, -45);
				
				// Draw correct menu depending on state:
				switch (curMenuState) {
					case STATE_LEVELS:
						bitmapManager.drawBitmap(c, levelsScreenCaptionTextRef, levelsScreenCaptionTextTopLeftDip.x, levelsScreenCaptionTextTopLeftDip.y);
						// Page 1 shows levels 1, 9, 3 and 4 in slots 1 to 4 with only a right
						// arrow. Page 2 shows levels 5 to 8 with both arrows. Page 3 shows level 2
						// in slot 1 with only a left arrow. tapUp maps the slots to levels in the
						// same order.
						if (levelsPage == 1) {
							bitmapManager.drawBitmap(c, lvl1ButtonRefCurrent, lvl1ButtonTopLeftDip.x, lvl1ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl9ButtonRefCurrent, lvl2ButtonTopLeftDip.x, lvl2ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl3ButtonRefCurrent, lvl3ButtonTopLeftDip.x, lvl3ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl4ButtonRefCurrent, lvl4ButtonTopLeftDip.x, lvl4ButtonTopLeftDip.y);
							
							bitmapManager.drawBitmap(c, R.drawable.menu_triangle_right_hdpi, lvlTriangleRightTopLeftDip.x, lvlTriangleRightTopLeftDip.y);
							
						} else if (levelsPage == 2) {
							bitmapManager.drawBitmap(c, lvl5ButtonRefCurrent, lvl1ButtonTopLeftDip.x, lvl1ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl6ButtonRefCurrent, lvl2ButtonTopLeftDip.x, lvl2ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl7ButtonRefCurrent, lvl3ButtonTopLeftDip.x, lvl3ButtonTopLeftDip.y);
							bitmapManager.drawBitmap(c, lvl8ButtonRefCurrent, lvl4ButtonTopLeftDip.x, lvl4ButtonTopLeftDip.y);
							
							bitmapManager.drawBitmap(c, R.drawable.menu_triangle_left_hdpi, lvlTriangleLeftTopLeftDip.x, lvlTriangleLeftTopLeftDip.y);
							bitmapManager.drawBitmap(c, R.drawable.menu_triangle_right_hdpi, lvlTriangleRightTopLeftDip.x, lvlTriangleRightTopLeftDip.y);
							
						} else if (levelsPage == 3) {
							bitmapManager.drawBitmap(c, lvl2ButtonRefCurrent, lvl1ButtonTopLeftDip.x, lvl1ButtonTopLeftDip.y);
							
							bitmapManager.drawBitmap(c, R.drawable.menu_triangle_left_hdpi, lvlTriangleLeftTopLeftDip.x, lvlTriangleLeftTopLeftDip.y);
						}
						
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Touch-down: the coordinates are cut to int pixels and stored for tapUp's same-button check
	 * before levelsCheck updates the highlights.
	 */
	public void tap(float touchX, float touchY) {
		int x = (int) touchX;
		int y = (int) touchY;
		
		lastTouchDown.set(x, y);
		
		switch (curMenuState) {
			case STATE_LEVELS:
				levelsCheck(x, y);
				break;
			default: 
				break;
		}
	}
	
	public void tapUp(float touchX, float touchY) {
		int x = (int) touchX;
		int y = (int) touchY;
		
		switch (curMenuState) {
			case STATE_LEVELS:
				
				// Every release first clears all highlights, so a pressed image does not outlast
				// the finger even when the release lands outside every button.
				if (mZaltaVan.isUpgraded()) {
					lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
					lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
					lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
					lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;
				} else {
					lvl2ButtonRefCurrent = lvl2ButtonRefUnupgradedUnpressed;
					lvl3ButtonRefCurrent = lvl3ButtonRefUnupgradedUnpressed;
					lvl4ButtonRefCurrent = lvl4ButtonRefUnupgradedUnpressed;
					lvl6ButtonRefCurrent = lvl6ButtonRefUnupgradedUnpressed;
				}
				lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
				lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;
				lvl7ButtonRefCurrent = lvl7ButtonRefUnpressed;
				lvl8ButtonRefCurrent = lvl8ButtonRefUnpressed;
				lvl9ButtonRefCurrent = lvl9ButtonRefUnpressed;
				
				// The release point and the earlier touch-down must both lie in the same
				// rectangle. For example, down and up in slot 1 on page 2 sets level 5 and hides
				// the menu. Down in slot 1 and up in slot 2 matches no branch, because the down
				// point fails slot 2's test.
				if (lvl1ButtonRectInPix.contains(x, y) && lvl1ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
					if (levelsPage == 1) {
						Settings.level = 1;
						// The stored state becomes STATE_MAIN_MENU, in which draw shows only the
						// background and taps are ignored until setVisible or setCurMenuState sets
						// STATE_LEVELS again.
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					} else if (levelsPage == 2) {
						Settings.level = 5;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					} else if (levelsPage == 3) {
						// On page 3, slot 1 is level 2, matching what draw shows there.
						Settings.level = 2;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					}
				} else if (lvl2ButtonRectInPix.contains(x, y) && lvl2ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
					// Slot 2 on page 1 starts level 9, not level 2. Page 3 has no branch for this
					// slot, so touches there start nothing.
					if (levelsPage == 1) {
						Settings.level = 9;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					} else if (levelsPage == 2) {
						Settings.level = 6;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					}
				} else if (lvl3ButtonRectInPix.contains(x, y) && lvl3ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
					if (levelsPage == 1) {
						Settings.level = 3;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					} else if (levelsPage == 2) {
						Settings.level = 7;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					}
				} else if (lvl4ButtonRectInPix.contains(x, y) && lvl4ButtonRectInPix.contains(lastTouchDown.x, lastTouchDown.y)) {
					if (levelsPage == 1) {
						Settings.level = 4;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					} else if (levelsPage == 2) {
						Settings.level = 8;
						setVisible(false, MenuScreen.STATE_MAIN_MENU);
					}
				}
				break;

			default: 
				break;
		}
		System.gc();
	}
	
	/**
	 * Runs on touch-down. It resets every level drawable to its unpressed form, then marks the one
	 * under (x, y) as pressed, choosing the upgraded or the other pressed image for levels 2, 3, 4
	 * and 6. The triangles are tested only after the four slots, so a point inside both counts for
	 * the slot.
	 */
	public void levelsCheck(int x, int y) {
		boolean isUpgraded = mZaltaVan.isUpgraded();
		
		if (isUpgraded) {
			lvl2ButtonRefCurrent = lvl2ButtonRefUnpressed;
			lvl3ButtonRefCurrent = lvl3ButtonRefUnpressed;
			lvl4ButtonRefCurrent = lvl4ButtonRefUnpressed;
			lvl6ButtonRefCurrent = lvl6ButtonRefUnpressed;
		} else {
			lvl2ButtonRefCurrent = lvl2ButtonRefUnupgradedUnpressed;
			lvl3ButtonRefCurrent = lvl3ButtonRefUnupgradedUnpressed;
			lvl4ButtonRefCurrent = lvl4ButtonRefUnupgradedUnpressed;
			lvl6ButtonRefCurrent = lvl6ButtonRefUnupgradedUnpressed;
		}
		lvl1ButtonRefCurrent = lvl1ButtonRefUnpressed;
		lvl5ButtonRefCurrent = lvl5ButtonRefUnpressed;
		lvl7ButtonRefCurrent = lvl7ButtonRefUnpressed;
		lvl8ButtonRefCurrent = lvl8ButtonRefUnpressed;
		lvl9ButtonRefCurrent = lvl9ButtonRefUnpressed;
		if (lvl1ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) lvl1ButtonRefCurrent = lvl1ButtonRefPressed;
			else if (levelsPage == 2) lvl5ButtonRefCurrent = lvl5ButtonRefPressed;
			else if (levelsPage == 3) lvl2ButtonRefCurrent = isUpgraded ? lvl2ButtonRefPressed : lvl2ButtonRefUnupgradedPressed;
		} else if (lvl2ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) lvl9ButtonRefCurrent = lvl9ButtonRefPressed;
			else if (levelsPage == 2) lvl6ButtonRefCurrent = isUpgraded ? lvl6ButtonRefPressed : lvl6ButtonRefUnupgradedPressed;
		} else if (lvl3ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) lvl3ButtonRefCurrent = isUpgraded ? lvl3ButtonRefPressed : lvl3ButtonRefUnupgradedPressed;
			else if (levelsPage == 2) lvl7ButtonRefCurrent = lvl7ButtonRefPressed;
		} else if (lvl4ButtonRectInPix.contains(x, y)) {
			if (levelsPage == 1) lvl4ButtonRefCurrent = isUpgraded ? lvl4ButtonRefPressed : lvl4ButtonRefUnupgradedPressed;
			else if (levelsPage == 2) lvl8ButtonRefCurrent = lvl8ButtonRefPressed;
		} else if (lvlTriangleLeftRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				// do nothing
			} else if (levelsPage == 2) {
				levelsPage = 1;
			} else if (levelsPage == 3) {
				levelsPage = 2;
			}
		} else if (lvlTriangleRightRectInPix.contains(x, y)) {
			if (levelsPage == 1) {
				levelsPage = 2;
			} else if (levelsPage == 2) {
				levelsPage = 3;
			} else if (levelsPage == 3) {
				// do nothing
			}
		}
	}
	
	
	
	/**
	 * pauseGame is called before msgId is posted to the main-thread handler. If the thread
	 * reference has been cleared, get() returns null and the resulting exception is swallowed.
	 */
	private void sendMessageToPlayGameActivity(int msgId) {
		if (gameThread != null) {
			try{
				gameThread.get().pauseGame();
			
				gameThread.get().getMainThreadHandler().sendEmptyMessage(msgId);
			}catch(Exception e){}
		}
	}
	
	// Setters
	public void setCurMenuState(int state) {
		// Changes only the state, unlike setVisible, so there are no sound, ad or animation side
		// effects.
		this.curMenuState = state;
	}
}
