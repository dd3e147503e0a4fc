package com.nordano.tossit.preview.full;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.nordano.games.common.UserInputEvent;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.stage.MenuScreen;
import com.nordano.tossit.preview.common.stage.StageLevel1;
import com.nordano.tossit.preview.common.stage.StageLevel2;
import com.nordano.tossit.preview.common.stage.StageLevel3;
import com.nordano.tossit.preview.common.stage.StageLevel4;
import com.nordano.tossit.preview.common.stage.StageLevel5;
import com.nordano.tossit.preview.common.stage.StageLevel6;
import com.nordano.tossit.preview.common.stage.StageLevel7;
import com.nordano.tossit.preview.common.stage.StageLevel8;
import com.nordano.tossit.preview.common.stage.StageLevel9;
import com.nordano.tossit.preview.common.utils.SoundManager;
import com.nordano.tossit.preview.common.utils.VibratorManager;
import com.nordano.tossit.preview.graphics.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Main game thread.										<br><br>
 * 															<br>
 * The thread that contains the logic of the 				<br> 
 * whole game (graphics and physics) and of the menu.		<br><br>
 */
public class MainGameLoopThread extends Thread {
	
	/** Debugging variables  */
	private static final boolean INTERNAL_BUILD = false;
	private static final String TAG = "MainGameLoopThread";

    /** Flag used to control the actual state of the thread.
     *  True means the Thread is running, false it is not */
    private volatile boolean runFlag = false;
    /** setRunning flag clears PauseFlag
     * and vice-versa */
    private volatile boolean pauseFlag = false;
    
    /** 
     * Reference to the GameSurfaceView, the game is drawn on 
     * this graphical element. */
    private WeakReference<GameSurfaceView> gameView;
    
    /** Size of this thread's user input queue */
	private final int THREAD_INPUT_QUEUE_SIZE = 20;
    /** Input that comes from the underlying GameSurfaceView */
    private ArrayBlockingQueue<UserInputEvent> threadUserInputQueue = 
    	new ArrayBlockingQueue<UserInputEvent>(THREAD_INPUT_QUEUE_SIZE);
    /** Mutex that protects access to queue */
    private final Object threadUserInputQueueMutex = new Object();
    
    /** Keep track of the last TOUCH_DOWN event point */
    private PointF lastTouchDownPoint = new PointF(0, 0);
    /** Keep track of the last TOUCH_UP event point */
    private PointF lastTouchUpPoint = new PointF(0, 0);
    
    /** The internal game model representation */
    private GameStage curGameLevel;
    /**
     * Set only after initGame has loaded bitmaps, sounds, the menu and the level objects.
     */
    private boolean isGameInitialised = false;
    
    /** Objects/data and methods to obtain the fps counter
     * on screen */
    private long lastFrameDrawTime = SystemClock.uptimeMillis();
	private long frameSampleTime = 0;
	private long onDrawSampleTime = 0;
	private int frameSamplesCollected = 0;
	private int fps = 0;
	private long drawTimeMs = 0;
    Paint fpsPaint = new Paint();
    private String strFps = " fps";
    private String strMsToDraw = " ms to draw";

    /** Timing of the emergency restart when no canvas is available */
    private boolean setStartTime = false;
    /**
     * Only meaningful while setStartTime is true. resumeGame and initGameObjects clear that flag,
     * so each new run of null canvases is timed from its own start.
     */
    private long startCanvasTime;
    
    /** Local variables of the thread */
    private int deltaTime;
    private long curTime;
    private long curTimeEnd;

	private PlayGameActivity playContext;

	private GameStage level1;

	private GameStage level2;

	private GameStage level3;

	private GameStage level4;

	private GameStage level5;
	
	private GameStage level6;
	
	private GameStage level7;
	
	private GameStage level8;
	
	private GameStage level9;
	
	private MenuScreen menu;
	
	private Handler mainThreadHandler;

	Paint paint;
    
    /**
     * @param view Reference to the main SurfaceView, needed for registering. 
     * @param mainPlayHandler Handler of the play activity
     * @param playContext The play activity
     */
    public MainGameLoopThread(GameSurfaceView view, Handler mainPlayHandler, PlayGameActivity playContext) {
    	// Weak reference, so this thread does not keep the view alive; run() stops once it is
    	// cleared.
    	gameView = new WeakReference<GameSurfaceView>(view);
    	mainThreadHandler = mainPlayHandler;
    	this.playContext = playContext;
    	int level = Settings.level;
    	
    	DisplayMetrics metrics = new DisplayMetrics();
	    playContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int screenWidth = metrics.widthPixels;
    	int screenHeight = metrics.heightPixels;
    	
    	
    	// All nine stages are built up front at the screen's pixel size. Changing level only
    	// changes which one curGameLevel points to.
    	level1 = new StageLevel1(screenWidth, screenHeight);
    	level2 = new StageLevel2(screenWidth, screenHeight);
    	level3 = new StageLevel3(screenWidth, screenHeight);
    	level4 = new StageLevel4(screenWidth, screenHeight);
    	level5 = new StageLevel5(screenWidth, screenHeight);
    	level6 = new StageLevel6(screenWidth, screenHeight);
    	level7 = new StageLevel7(screenWidth, screenHeight);
    	level8 = new StageLevel8(screenWidth, screenHeight);
    	level9 = new StageLevel9(screenWidth, screenHeight);
    	curGameLevel = this.getLevelById(level);
        paint = new Paint();
        
        menu = new MenuScreen(this, gameView);
    }
    
    /**
     * Ids outside 1–9 read and write level 1's score, because getLevelById falls back to it.
     */
    public void setScore(int newScore, int levelId) {
    	GameStage level = getLevelById(levelId);
    	if (level != null) {
    		level.score.setStreak(newScore);
    	}
    }
    
    public int getScore(int levelId){
    	GameStage level = getLevelById(levelId);
    	if (level != null) {
    		return level.score.getStreak();
    	}
    	return 0;
    }
    
    public void setHighestScore(int newHighestScore, int levelId) {
    	GameStage level = getLevelById(levelId);
    	if (level != null) {
    		level.score.setHighestStreak(newHighestScore);
    	}		
	}
    
    public int getHighestScore(int levelId) {
    	GameStage level = getLevelById(levelId);
    	if (level != null) {
    		return level.score.getHighestStreak();
    	}
    	return 0;
	}
	
    public boolean isGameInitialised() {
    	return this.isGameInitialised;
    }
    
    public int getMenuState() {
    	return menu.getMenuState();
    }
    
	public void setMenuState(int state) {
		menu.setCurMenuState(state);		
	}
    
    public boolean isMenuVisible() {
    	return menu.getVisible();
    }
    
    public void setMenuVisible(boolean menuVisible, int menuState) {
    	menu.setVisible(menuVisible, menuState);
    }

    public void setMenuSettingsOn() {
    	menu.setVisible(true, MenuScreen.STATE_SETTINGS);
    }

    /**
     * Sets the value of runFlag to toSet; pauseFlag is set to its opposite */
	public void setRunning(boolean toSet) {
		// setRunning(false) also sets pauseFlag, so a running loop enters the pause loop and
		// returns on its next 100 ms check.
		this.runFlag = toSet;
		this.pauseFlag = !toSet;
	}

	public void pauseGame() {
		this.pauseFlag = true;
		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			sm.pauseAllPlayingSounds();
		}
	}

	public void resumeGame() {
		// Background sound restarts only while the menu is hidden and sound is on; with the menu
		// up it stays paused.
		if (!menu.getVisible()) {
			if (Settings.soundOn) {
				SoundManager sm = SoundManager.getInstance();
				if (sm != null) {
					sm.startBackgroundSoundForCurrentLevel();
				}
			}
		}
		this.pauseFlag = false;
		setStartTime = false;
	}
	
	public boolean isRunning() {
		return this.runFlag;
	}
	
	public boolean isPaused() {
		return this.pauseFlag;
	}

	@Override	
	public void run() {
		Canvas c;
		// set up the environment in which the game will run (load
		// bitmaps and start sounds)
		this.initGame();
		
		while (runFlag) {
			// while paused, sleep in 100 ms steps and check
			// the stop condition after every step
			while (pauseFlag) {
				try {
					Thread.sleep(100);
					// runFlag is checked after every sleep, so stopGameThread's join returns
					// within about 100 ms even while paused.
					if (!runFlag) {
						return;
					}
				} catch(InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the thread. pauseFlag stays set, so the next check after
					// 100 ms returns.
					runFlag = false;
				}
		    }

		    if (!runFlag) {
		    	// to restart, and set running to true make sure
		    	// that is done from outside the MainGameLoopThread thread
		    	return;
		    }
		    
		    c = null;
			try {
		
				try {
					// The fixed 20 ms sleep caps the loop below 50 frames per second (1000 / 20 =
					// 50, before the frame's own work).
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
														
				// get global time once per frame
				long globalTime = SystemClock.uptimeMillis();
				
				if (!menu.getVisible()){
					// simulate the game and render the frame
					c = this.updateGame(globalTime);
				}
				else {
					c = this.updateMenu();
				}
				
			} catch (Throwable e) {
				GameSurfaceView localView = gameView.get();
				if (localView == null) {
					runFlag = false;
				}
				throw e;
			}

			GameSurfaceView localView = gameView.get();
			// If the view has been collected the loop ends, and a canvas locked this frame is not
			// posted.
			if (localView == null) {
				runFlag = false;
				break;
			}
			
			// The render methods return null when no view or surface is available. Every non-null
			// canvas they return is locked and must be unlocked exactly once, here.
			if (c != null) { 						
				 localView.getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	private void initGame() {
		GameSurfaceView localGameView;
		localGameView = gameView.get();
		
		if (localGameView != null) {
			// A trial lock and post checks that the surface is drawable. If it is not, runFlag is
			// cleared and run() skips the loop, but resources are still loaded and
			// isGameInitialised is still set.
			Canvas cInit = localGameView.getHolder().lockCanvas(null);
			if (cInit != null && localGameView!=null) {
				localGameView.getHolder().unlockCanvasAndPost(cInit);
			}
			else {
				runFlag = false;
			}

			// load bitmaps and sounds into memory, and make this visible to
			// the game
			BitmapManager.init(localGameView);
			// Falls back to the view's context when no activity was passed in.
			if (playContext == null) {
				playContext = (PlayGameActivity) localGameView.getContext();
			}
			SoundManager.init(playContext, mainThreadHandler);
			VibratorManager.init(playContext);
			menu.init();
			initGameObjects();
			// A level started before the loop ran, as a challenge is, gets its bitmaps here.
			if (!menu.getVisible()) {
				curGameLevel.initLevelBitmaps();
			}
											
			isGameInitialised = true;
		}
		
	}

	private Canvas updateGame(long globalTime_MS) {
											
		// for each user input coming from the surface fetch it
		// from the input blocking queue
		processInput();
																
		// simulate all the physics of the game objects, given the
		// previous state and the input received by the user		
		updateGameObjectsState(globalTime_MS);												
																
			
		// TODO: add a thread safe boolean here
		//       non-synchronized access is very bad
		if (Settings.limitExcedeed) {
			// limitExcedeed is written outside this thread. Once the menu is visible, run() calls
			// updateMenu instead of updateGame from the next frame.
			menu.setVisible(true, 0);
		}
		
		return renderGameGraphics();
	}
	
	private Canvas updateMenu() {
											
		// for each user input coming from the surface fetch it
		// from the input blocking queue
		processInput();
			
		return renderMenuGraphics();
	}

	public void changeAdNetwork(int networkToShow) {
		try {
			Message newMsg = new Message();
			// The activity's handler must recognise what == 7; the network id travels in arg1.
			// Failures to send are ignored.
			newMsg.what = PlayGameActivity.CHANGE_AD_NETWORK;
			newMsg.arg1 = networkToShow;
			mainThreadHandler.sendMessage(newMsg);
		} catch (Exception e) {
			
		}
	}

	private void updateGameObjectsState(long globalTime_MS) {
		curGameLevel.updateGameObjectsState(globalTime_MS);
	}

	private Canvas renderMenuGraphics() {
		Canvas c = null;
		GameSurfaceView localView;
		localView = gameView.get();
		
		if (localView == null) {
			return c;
		}
		
		SurfaceHolder viewHolder = localView.getHolder();
		c = viewHolder.lockCanvas();
		synchronized (viewHolder) {
			if (c == null) {
				this.emergencyRestart();

			} else {
				curTime = SystemClock.uptimeMillis();
				
				// draw menu elements
				menu.draw(c);
				
				// Menu taps handled in processInput can hide the menu. When that happens the level
				// is rebuilt and its bitmaps reloaded on this thread, before the canvas is posted.
				if (!menu.getVisible()) {
					// the menu is not visible anymore, so set the game stage
					initGameObjects();
					
					// reload the level bitmaps from within the drawing thread
					curGameLevel.initLevelBitmaps();	
				}
			}
		}
		
		return c;
	}

	private Canvas renderGameGraphics() {
		Canvas c = null;
		GameSurfaceView localView;
		localView = gameView.get();
		
		if (localView == null) {
			return c;
		}
		
		SurfaceHolder viewHolder = localView.getHolder();
		c = viewHolder.lockCanvas();
		synchronized (viewHolder) {
			if (c == null) {
				this.emergencyRestart();

			} else {
				curTime = SystemClock.uptimeMillis();
				curGameLevel.draw(c);
			}
		}
		
		return c;
	}

	/**
	 * Insert a new UserInputEvent to the GameLoop thread
	 * If queue is not full the put is done in non-blocking fashion, 
	 * otherwise is blocking (no check here just trust the flow).
	 * 
	 * Main use is: feed in the GameSurfaceView user input coming
	 * from the main activity UI thread.
	 * 
	 * @param input
	 */
	public void feedInput(UserInputEvent input) {
		// At most 20 events exist, the pool size, and the queue also holds 20, so put() never
		// finds the queue full while holding the mutex. processInput, which needs the same mutex,
		// can therefore always drain it.
		synchronized (threadUserInputQueueMutex) {
			try {
				threadUserInputQueue.put(input);
			} catch (InterruptedException e) {
				Log.e("PlayGameActivity", e.getMessage(), e);
			}
		}		
	}

	private void processInput() {
		synchronized (threadUserInputQueueMutex) {
			ArrayBlockingQueue<UserInputEvent> threadInputQueue = threadUserInputQueue; 
			// Drains every event queued before this frame. take() cannot block because only this
			// thread takes, under the mutex, and the queue is not empty. Events of any type are
			// returned to the pool, which frees a slot for onTouchEvent.
			while (!threadInputQueue.isEmpty()) {
				try {
					UserInputEvent inputEvent = threadInputQueue.take();
					
					// 1: key event, 2: motion event
					if (inputEvent.eventType == UserInputEvent.EVENT_TYPE_KEY) {
						processKeyEvent(inputEvent);
					} else if (inputEvent.eventType == UserInputEvent.EVENT_TYPE_MOTION) {
						processTouchEvent(inputEvent);
					}
					
					// return the input representation object to the pool
					// was created inside GameSurfaceView
					inputEvent.returnToPool();
				} catch (InterruptedException e) {
					Log.e("PlayGameActivity", e.getMessage(), e);
				}
			}
		}
	}

	private void processKeyEvent(UserInputEvent inputEvent) {
	}

	private void processTouchEvent(UserInputEvent inputEvent) {
				
		// pass Instant position on the screen
		int touchX = inputEvent.x;
		int touchY = inputEvent.y;

		// actions: 3 down, 4 move, 5 up
		if (!menu.getVisible()) {
			// a) let game understand if it received a Throw
	    	if (!curGameLevel.trash.isIsBeingThrown()) {
	    		if (inputEvent.action == UserInputEvent.ACTION_DOWN)	{
	    			// store first touch point
	    			// The trash cannot be picked by moves
					lastTouchDownPoint = new PointF(touchX, touchY);
	    		}
	    		else if (inputEvent.action == UserInputEvent.ACTION_MOVE) {
	    			// moves are ignored
	    		}
	    		else if (inputEvent.action == UserInputEvent.ACTION_UP) {
	    			lastTouchUpPoint = new PointF(touchX, touchY);
	    			// A release at exactly the press point is not a throw; at least one coordinate
	    			// must differ. The hit test uses the press point, not the release point.
	    			if (lastTouchDownPoint.x != touchX || lastTouchDownPoint.y != touchY) {
	    				if (curGameLevel.trash.isPointOnTrash(lastTouchDownPoint)) {
	    				
	    					// set the trash vector up and throw it
				    		curGameLevel.trash.setVector(lastTouchDownPoint, lastTouchUpPoint);
							curGameLevel.trash.Throw(inputEvent.time);
	    				}
	    			}
	    		}
	    	}
		} else {
			// The menu receives presses and releases only; moves are dropped.
			if (inputEvent.action == UserInputEvent.ACTION_DOWN) {
				// "tap" on the menu
				menu.tap(touchX, touchY);
			} else if (inputEvent.action == UserInputEvent.ACTION_MOVE) {
				
			} else if (inputEvent.action == UserInputEvent.ACTION_UP) {
				menu.tapUp(touchX, touchY);
			}
		}
	}
	
	public void initGameObjects () {		
		// set up the level selected in the settings
		setStartTime = false;
		int level = Settings.level;
		curGameLevel = getLevelById(level);
		// This is where a change of Settings.level takes effect.
		curGameLevel.initGameObjects();
		//setup handler
		curGameLevel.trash.trajectory.setPlayActivityHandler(mainThreadHandler);
	}
	
	public void stopPhysicsThread() {
		Thread toStop = null;
		try {
			// Any failure to reach the trajectory's thread is ignored. The thread is only
			// interrupted, not waited for.
			toStop = this.curGameLevel.trash.trajectory.getCalcThread();
		} catch(Exception ex) {
			
		}
		if (toStop != null) {
			try {				
				toStop.interrupt();
			} catch(Exception ex) {
				
			}
		}		
	}

	public GameStage getLevelById(int level) {
		GameStage returnLevel;
		// 1–9 map to the nine stages. Anything else, including 0 and negatives, gives level1, so
		// the result is never null once the constructor has run.
		if (level == 1) {
			returnLevel = level1;
		}
		else if (level == 2) {
			returnLevel = level2;
		}
		else if (level == 3) {
			returnLevel = level3;
		}
		else if (level == 4) {
			returnLevel = level4;
		}
		else if (level == 5) {
			returnLevel = level5;
		}
		else if (level == 6) {
			returnLevel = level6;
		}
		else if (level == 7) {
			returnLevel = level7;
		}
		else if (level == 8) {
			returnLevel = level8;
		}
		else if (level == 9) {
			returnLevel = level9;
		}
		else {			
			returnLevel = level1;
		}
		
		return returnLevel;
	}

	private void emergencyRestart() {
		Log.i("CANVAS", "NULL");
		// restart the activity if no canvas has been available for more than 500 ms
		if (!setStartTime) {
			startCanvasTime = SystemClock.uptimeMillis();
			setStartTime = true;
		}
		// Example: the first null canvas at t = 1000 ms starts the timer, and every null canvas
		// after t = 1500 ms calls restart until the timer is reset.
		if (SystemClock.uptimeMillis()-startCanvasTime > 500) {
			// gameView.get() is not null here, because the render method that calls this checked
			// it just before.
			PlayGameActivity.restart((PlayGameActivity) gameView.get().getContext());
		}
	}

	public Handler getMainThreadHandler() {
		return this.mainThreadHandler;
	}

	public GameStage getCurGameLevel() {
		return curGameLevel;
	}
	
}
