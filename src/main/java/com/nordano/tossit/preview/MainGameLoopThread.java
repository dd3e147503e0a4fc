/*
 * Runs the game on its own thread. initGame draws a splash image, sets up the shared bitmap, sound
 * and vibrator managers, the menu and the current stage, and keeps the splash up for at least
 * splashTime ms. After that each pass of the loop idles while paused, sleeps 10 ms, drains the
 * touch queue filled by feedInput from the UI thread, then either updates and draws the current
 * stage or draws the menu. The locked canvas is posted in a finally block. Six stage objects are
 * built once, and curGameLevel is chosen among them from Settings.level by getLevelById, with
 * unknown ids falling back to stage 1.
 */
package com.nordano.tossit.preview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.nordano.games.common.UserInputEvent;
import com.nordano.tossit.common.stage.GameStage;
import com.nordano.tossit.common.stage.MenuScreen;
import com.nordano.tossit.common.stage.StageLevel1;
import com.nordano.tossit.common.stage.StageLevel2;
import com.nordano.tossit.common.stage.StageLevel3;
import com.nordano.tossit.common.stage.StageLevel4;
import com.nordano.tossit.common.stage.StageLevel5;
import com.nordano.tossit.common.stage.StageLevel6;
import com.nordano.tossit.common.utils.SoundManager;
import com.nordano.tossit.common.utils.StatUtils;
import com.nordano.tossit.common.utils.VibratorManager;
import com.nordano.tossit.graphics.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;

public class MainGameLoopThread extends Thread {
    
	/** Number of slots in the thread user input queue */
	private final int THREAD_INPUT_QUEUE_SIZE = 20;
	
	/** Queue of user input events to processed by this thread */
	private ArrayBlockingQueue<UserInputEvent> threadUserInputQueue 
		= new ArrayBlockingQueue<UserInputEvent>(THREAD_INPUT_QUEUE_SIZE);
	
	/** Mutex used to gain access to threadUserInputQueue */ 
	private final Object threadUserInputQueueMutex = new Object();
	
    /* trash bag's touch down vector*/
	private PointF lastTouchDownPoint = new PointF(0, 0);
	
	/* trash bag's touch up vector */
	private PointF lastTouchUpPoint = new PointF(0, 0);
	
	private long curTime;
	
	private int deltaTime;
	
	/** Flag indicating that level objects have been initialised */
	private boolean isGameInitialised = false;
	
	/** Pointer to the surface we're rendering to */
    private WeakReference<GameSurfaceView> gameView;
    
    /* Main activity handler */
    private Handler mainThreadHandler;
    
    /** Main Activity reference */
    private PlayGameActivity playContext;
    
    /* Current game stage status */
    private GameStage level1;
    private GameStage level2;
    private GameStage level3;
    private GameStage level4;
    private GameStage level5;
    private GameStage level6;
    private GameStage curGameLevel;
    
    /* Defines how long the logo splash screen is shown */
    protected int splashTime = 3000;
    
    /* Variables used for timing */
	private long lastFrameDrawTime = SystemClock.uptimeMillis();
	private long curTimeEnd;
	private long frameSampleTime = 0l;
	private long onDrawSampleTime = 0l;
	private int frameSamplesCollected = 0;
	private int fps = 0;
	private long drawTimeMs = 0;
	
	/* Debug stuff */
	Paint paint;
	Paint fpsPaint = new Paint();
	private String strFps = " fps";
	private String strMsToDraw = " ms to draw";

	private MenuScreen menu;
	
	/* Variable to freeze the game in case of errors */
	private long startCanvasTime;
	private boolean setStartTime = false;
	
//	Stop this thread signal
    private boolean runFlag = false;
    
    //	Game pause signal
    private boolean pauseFlag = false;

    /**
     * The view is held through a weak reference; once it is collected, the loop stops at the next
     * canvas post.
     */
    public MainGameLoopThread(final GameSurfaceView gameView, final Handler mainPlayHandler, final PlayGameActivity playContext) {
		this.gameView = new WeakReference<GameSurfaceView>(gameView);
		this.mainThreadHandler = mainPlayHandler;
		this.playContext = playContext;
		
		// Settings.level is read once here; a later level change takes effect only when
		// initGameObjects runs.
		int currentLevel = Settings.level;
		
		level1 = new StageLevel1();
		level2 = new StageLevel2();
		level3 = new StageLevel3();
		level4 = new StageLevel4();
		level5 = new StageLevel5();
		level6 = new StageLevel6();		
		
		this.curGameLevel = getLevelById(currentLevel);
		
		paint = new Paint();
		
        // The menu receives this thread and the same weak view reference, so it can call back into
        // the loop.
        menu = new MenuScreen(this, this.gameView);
	}
	
	public void setScore(int newScore, int levelID)
	{
		// An id outside 1 to 6 falls back to stage 1; for example, setScore(5, 9) writes the
		// streak of level1.
		GameStage level = getLevelById(levelID);
		if(level != null) {
			level.score.setStreak(newScore);
		}
	}
	
	public int getScore(int levelID)
	{
		GameStage level = getLevelById(levelID);
		
		if(level != null) {
			return level.score.getStreak();
		}
		
		return 0;
	}
	
	public void setHighestScore(int newHighestScore, int levelID)
	{
		GameStage level = getLevelById(levelID);
		if(level != null) {
			level.score.setHighestStreak(newHighestScore);
		}
	}
	
	public int getHighestScore(int levelID)
	{
		GameStage level = getLevelById(levelID);
		
		if(level != null) {
			return level.score.getHighestStreak();
		}
		
		return 0;
	}
	
	public boolean isGameInitialised()
	{
		return isGameInitialised;
	}
	
	public int getMenuState()
	{
		return menu.getMenuState();
	}
	
	public void setMenuState(int menuState)
	{
		menu.setCurMenuState(menuState);
	}
	
	public boolean isMenuVisible()
	{
		return menu.getVisible();
	}
	
	public void setMenuVisible(boolean menuVisible, int menuScreen)
	{
		menu.setVisible(menuVisible, menuScreen);
	}
	
	public void setMenuSettingsOn()
	{
		// Shows the menu on screen index 1.
		menu.setVisible(true, 1);
	}
	
	/**
     * Starts or stops the game loop; a stopped loop is also marked as paused.
     */
    public void setRunning(boolean run) {
        this.runFlag = run;
        // Stopping also sets the pause flag, so a loop idling in its pause wait returns at its
        // next 100 ms check.
        this.pauseFlag = !run;
    }
 
    public void pauseGame() {
        this.pauseFlag = true;
        SoundManager sm = SoundManager.getInstance();
        if (sm != null) {
        	sm.pauseAllPlayingSounds();
        }
    }
    
    public void resumeGame() {
    	// Background sound restarts only when the game itself is in view and sound is enabled; if
    	// the menu is up, resuming just clears the pause.
    	if(!menu.getVisible() && Settings.soundOn) {
	    	SoundManager sm = SoundManager.getInstance();
	    	 if (sm != null) {
	    		 sm.startBackgroundSoundForCurrentLevel();
	    	 }
    	}
    	
        this.pauseFlag = false;
        // Clearing this flag makes the null-canvas timer in emergencyRestart start over after a
        // resume.
        setStartTime = false;
    }
    
    public boolean isRunning() {
        return runFlag;
    }
    
    public boolean isPaused() {
        return pauseFlag;
    }

    @Override
    public void run() {
    	
    	// Initialisation runs on this thread before the first frame, so the managers and stages
    	// are ready before any update or draw.
    	initGame();
        
    	while (runFlag) {
            while (pauseFlag) {
                try {
                    // Idle while the game is paused
                	Thread.sleep(100);
                	
                	// The stop request is checked after each 100 ms sleep, so a stopped thread
                	// leaves the pause wait within about 100 ms.
                	if(!runFlag) {
                		return;
                	}
                } catch (InterruptedException e) {
                    // An interruption while paused ends the loop instead of waiting to resume.
                    e.printStackTrace();
                    runFlag = false;
                }
            }
            if (runFlag) {
//				 Do stuff: game updates and render its output
                Canvas canvas = null;
               
                try {
                    try {
                        // The 10 ms sleep between passes keeps the loop from spinning and lets the
                        // UI thread take the input mutex.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Do nothing - we don't mind being woken up early.
                    }
                    
                    final long globalTime = SystemClock.uptimeMillis();
                    
                    // The menu flag picks the path: the game path updates stage state and draws
                    // the stage, while the menu path only handles input and draws the menu.
                    if (!menu.getVisible()) {
                        canvas = updateGame(globalTime); 
                    } else {
                    	canvas = updateMenu(globalTime);
                    }
                } finally {
//                  Do this in a finally so that if an exception is thrown during
//                  the above, we don't leave the Surface in an inconsistent state.
                	
                    final GameSurfaceView view = gameView.get();
                    // A collected view means the surface is gone, so the loop ends; a null canvas
                    // is simply not posted.
                    if (view == null) {
                        runFlag = false;
                    } else if (canvas != null) {
                        view.getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                return;
            }
        }
    }
    
    private void initGame() {
    	final long startTime = SystemClock.uptimeMillis();
        
        final GameSurfaceView view = this.gameView.get();
        if (view != null) {
        	final SurfaceHolder viewHolder = view.getHolder();
	    	// Locking with a null rectangle returns the whole surface for the splash frame.
	    	Canvas c = viewHolder.lockCanvas(null);
	    	
	    	Resources gameResources = view.getResources();
	    	Bitmap splashBitmap = null;
	    	
	        synchronized (viewHolder) {    	        	
	        	splashBitmap = BitmapFactory.decodeResource(gameResources, R.drawable.splash);
	        	
	        	if (c != null) {
	                if(splashBitmap != null && !splashBitmap.isRecycled())
	                {
		            	// The splash is drawn at x 0, with y taken from
		            	// StatUtils.dipToArdp_Y(-45).
		            	c.drawBitmap(splashBitmap, 0, StatUtils.dipToArdp_Y(-45), null);
	                }
	                else
	                {
	                	Log.i("TossIt.Preview", "error: drawing recycled splash bitmap");
	                }
	        	}
	        
	        }
	        
	        if (c != null && view != null) {
	        	view.getHolder().unlockCanvasAndPost(c);
	        } else {
	        	// When no canvas could be locked, runFlag is cleared so the main loop will not
	        	// run, but the setup below still proceeds.
	        	runFlag = false;
	        }
	        
			//Load resources
			BitmapManager.init(view);
			
			if (playContext == null) {
				// Falls back to the view's context when no activity was supplied to the
				// constructor.
				playContext = (PlayGameActivity) view.getContext();
			}
			
			SoundManager.init(playContext, this.mainThreadHandler);

			VibratorManager.init(playContext);
			
			menu.init();
					
			initGameObjects();
			
			// keep the splash screen for at least splashTime ms
			long curTime = startTime;
			// The splash stays up for at least splashTime ms from the start of initGame; for
			// example, if loading took 1200 ms, this waits about 1800 ms more, in 100 ms steps,
			// and stops early if runFlag is cleared.
			while (runFlag && (long) splashTime + startTime > curTime) {
				try {
					Thread.sleep(100);
		        	curTime = SystemClock.uptimeMillis();
	        	} catch (InterruptedException e) {
		            e.printStackTrace();
	        	}
			}
			
			if(splashBitmap != null && !splashBitmap.isRecycled()) {
				// The splash bitmap is used only by initGame, so it is recycled once the splash
				// wait ends.
				splashBitmap.recycle();
			}
			
			// Set last, so isGameInitialised reports true only after managers, menu and stage are
			// ready.
			isGameInitialised = true;
        }
    }
    
    private Canvas updateGame(final long globalTime) {
//        processing user input
        processInput();      
//      Calculate and apply to the state of game objects as proper responces to natural processes controlled by physics engine with some variations for agility of the game
//      View's aren't being modified, but instead values of variables are being changed
        updateGameObjectsState(globalTime);
        
        // When the throw limit flag is set, menu screen 0 is shown; this frame still draws the
        // stage, and the next pass takes the menu path.
        if (Settings.limitExcedeed) {
        	menu.setVisible(true, 0);
        }
      return renderGameGraphics();
    }
    
    private Canvas updateMenu(final long globalTime) {
        //processing user input
        processInput();
      
        return renderMenuGraphics();
    }
    
    public void changeAdNetwork(int networkToShow) {
    	try {
    		// Sends what 7 with the network id in arg1 to the main-thread handler; any failure is
    		// ignored.
    		final Message newMsg = new Message();
    		newMsg.what = 7;
    		newMsg.arg1 = networkToShow;
    		mainThreadHandler.sendMessage(newMsg);
    	} catch(Exception e) {
    		
    	}
    }
    
    private void updateGameObjectsState(final long globalTime) {
    	this.curGameLevel.updateGameObjectsState(globalTime);
    }
    
    /** only draws menu graphics from a ready state, is called by the game loop thread. */    
    private Canvas renderMenuGraphics() {
        Canvas c = null;
               
        final GameSurfaceView view = this.gameView.get();
        if (view == null) {
        	c = null;
        } else {
        	final SurfaceHolder viewHolder = view.getHolder();
	    	// The canvas stays locked after return; run posts it in its finally block.
	    	c = viewHolder.lockCanvas();
	        synchronized (viewHolder) {
	        	if (c == null) {
	        		// A null canvas starts or checks the restart timer in emergencyRestart.
	        		emergencyRestart();
	        	}
	        	
	        	if (c != null) {
            	
	        		curTime = SystemClock.uptimeMillis();
		            
		            menu.draw(c);
		            
		            // If the menu is no longer visible after drawing, the current stage and its
		            // bitmaps are set up again so the next pass draws a fresh game.
		            if (!menu.getVisible()) {
		            	initGameObjects();

		            	curGameLevel.initLevelBitmaps();
	                }
	        	}
	        }
        }
        
    	return c;
    }
    
    /** only draws game objects' graphics from a ready state, is called by the game loop thread. */    
    private Canvas renderGameGraphics() {
        Canvas c = null;
               
        final GameSurfaceView view = this.gameView.get();
        if (view == null) {
        	c = null;
        } else {
        	final SurfaceHolder viewHolder = view.getHolder();
	    	c = viewHolder.lockCanvas();
	        synchronized (viewHolder) {
	        	if (c == null) {
	        		emergencyRestart();
	        	}
	        
	        	if (c != null) {
	        		curTime = SystemClock.uptimeMillis();
		            
	        		// The stage draws itself after updateGameObjectsState has run in the same
	        		// pass.
	        		this.curGameLevel.draw(c);   
	        	}
	        }
        }
    	return c;
    }
    
    /**
	 * Puts provided user input event to pending user input queue, which will processed in one of the next game loop iterations
	 * 
	 * @param input user input
	 */
	public void feedInput(final UserInputEvent input) {
		// Input objects come from the view's pool; the mutex keeps this from overlapping with
		// processInput draining the queue.
		synchronized (threadUserInputQueueMutex) {
			try {
				// put waits while all 20 queue slots are full.
				threadUserInputQueue.put(input);
			} catch (final InterruptedException e) {
				Log.e("TossIt.Preview", e.getMessage(), e);
			}
		}
	}
	
	private void processInput() {
		synchronized (threadUserInputQueueMutex) {
			final ArrayBlockingQueue<UserInputEvent> threadInputQueue = threadUserInputQueue;
			// The whole queue is drained on each pass, so every event fed before this call is
			// handled in the same frame.
			while (!threadInputQueue.isEmpty()) {
				try {
					final UserInputEvent inputEvent = threadInputQueue.take();
					// Type 1 goes to processKeyEvent, which ignores it; type 2 is a touch; any
					// other type is just returned.
					if (inputEvent.eventType == 1) {
						processKeyEvent(inputEvent);
					} else if (inputEvent.eventType == 2) {
						processTouchEvent(inputEvent);
					}
					// Each event goes back to its pool after handling, freeing it for the view's
					// next take().
					inputEvent.returnToPool();
				} catch (final InterruptedException e) {
					Log.e("TossIt.Preview", e.getMessage(), e);
				}
			}
		}
	}
	
	// key events are ignored
	private void processKeyEvent(final UserInputEvent inputEvent) {
	}
	
	private void processTouchEvent(final UserInputEvent inputEvent) {
		final int touchX = inputEvent.x;
		final int touchY = inputEvent.y;
		
		// action codes: 3 = down, 4 = move, 5 = up
		if (!menu.getVisible()) {
			// Touches are ignored while the trash is already in flight, so a throw cannot be
			// restarted mid-air.
			if (!curGameLevel.trash.isIsBeingThrown()) {
				if (inputEvent.action == 3) {
					// Only the down point is stored; the throw is decided on the matching up
					// event.
					lastTouchDownPoint = new PointF(touchX, touchY);
				} else if (inputEvent.action == 4) {
					//move is ignored
				} else if (inputEvent.action == 5) {
					lastTouchUpPoint = new PointF((float)touchX, (float)touchY);
					
					// A throw needs a drag that starts on the trash and ends elsewhere. For
					// example, down at (100,200) on the trash and up at (100,200) is a tap and
					// does nothing, while up at (150,120) sets the vector from (100,200) to
					// (150,120) and throws.
					if( !(lastTouchDownPoint.x == (float)touchX && lastTouchDownPoint.y == (float)touchY) && this.curGameLevel.trash.isPointOnTrash(lastTouchDownPoint))
					{	
						curGameLevel.trash.setVector(lastTouchDownPoint, lastTouchUpPoint);
						
						// The up event's timestamp is passed as the throw time.
						curGameLevel.trash.Throw(inputEvent.time);
					}				
				}
			}
		} else {
			if (inputEvent.action == 3) {
				// In the menu, down and up are sent separately as tap and tapUp, and moves are
				// ignored.
				menu.tap(touchX, touchY);
			} else if (inputEvent.action == 4) {
				//do nothing;
			} else if (inputEvent.action == 5) {
				menu.tapUp(touchX, touchY);
			}
		}
	}
    
//    Inits game objects of the current level
    public void initGameObjects() {
    	
    	// Resetting the flag restarts the null-canvas timer for the new stage.
    	this.setStartTime = false;
    	
    	int currentLevel = Settings.level;
    	
    	// Re-reading Settings.level here is how a level change selects a different stage object.
    	this.curGameLevel = getLevelById(currentLevel);
    	
    	this.curGameLevel.initGameObjects();
    	
    	// The trajectory's handler is set again after each init, pointing it at the main-thread
    	// handler.
    	this.curGameLevel.trash.trajectory.setPlayActivityHandler(mainThreadHandler); //sets activity handler for trajectory
    }
    
    public void stopPhysicsThread()
    {
    	Thread toStop = null;
    	
    	try
    	{
    		// Any exception while reaching the trajectory's calculation thread is ignored, and a
    		// null thread means there is nothing to interrupt.
    		toStop = this.curGameLevel.trash.trajectory.getCalcThread();
    	} catch(Exception e) {
    		
    	}
    	
    	if(toStop != null) {
    		try {
    			toStop.interrupt();
    		} catch(Exception e) {
    			
    		}
    	}
    }
	
	/**
	 * Maps ids 1 to 6 to the six stage objects built in the constructor; any other id, such as 0
	 * or 7, returns stage 1, so the result is never null.
	 */
	public GameStage getLevelById(int levelId) {
		GameStage returnLevel;
		
		if(levelId == 1) {
			returnLevel = level1;
		} else if(levelId == 2) {
			returnLevel = level2;
		} else if(levelId == 3) {
			returnLevel = level3;
		} else if(levelId == 4) {
			returnLevel = level4;
		} else if(levelId == 5) {
			returnLevel = level5;
		} else if(levelId == 6) {
			returnLevel = level6;
		} else {
			returnLevel = level1;
		}
		
		return returnLevel;
	}
    
    private void emergencyRestart() {
    	Log.i("CANVAS", "NULL");
    	// The first null canvas records the time, and the flag is cleared only by resumeGame or
    	// initGameObjects, not by a later successful lock.
    	if (!setStartTime) {
    		startCanvasTime = SystemClock.uptimeMillis();
    		setStartTime = true;
    	}
    	// A restart is requested once null canvases have lasted more than 500 ms; for example, a
    	// first null at 1000 ms and another at 1600 ms gives 600 ms and triggers it, and each
    	// later null repeats the request.
    	if ((SystemClock.uptimeMillis() - startCanvasTime) > 500) {
    		PlayGameActivity.restart((PlayGameActivity) gameView.get().getContext());
    	}
    }

	public Handler getMainThreadHandler() {
		return mainThreadHandler;
	}
    
    public GameStage getCurGameLevel() {
		return this.curGameLevel;
	}
}
