/*
 * Hosts the game's drawing surface and connects Android touch input and lifecycle calls to a
 * separate game-loop thread. Touch events are copied into objects from a fixed pool of 20 and fed
 * to the thread's input queue. When the surface is created, a loop thread that is not alive is
 * replaced with a new one, the score is reloaded and the loop is started. The remaining public
 * methods mostly pass score, menu and level calls straight through to whichever loop thread is
 * current. stopGameThread must run before the shared sound, bitmap and vibrator managers are
 * released.
 */
package com.nordano.tossit.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordano.games.common.UserInputEvent;
import com.nordano.tossit.common.stage.GameStage;
import com.nordano.tossit.common.utils.SoundManager;
import com.nordano.tossit.common.utils.VibratorManager;
import com.nordano.tossit.graphics.BitmapManager;

import java.util.concurrent.ArrayBlockingQueue;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** Max number of user input objects in pool */
	private final int MAIN_INPUT_POOL_SIZE = 20;
	
	/** Pool of objects for user input events */
	private ArrayBlockingQueue<UserInputEvent> mainGameUserInputPool;
	
	/** Handle to the playing activity */
    private PlayGameActivity playGameContext;
        
	/** Thread that runs main game loop */
    private MainGameLoopThread gameThread;
    
//  Communicates with main activity
    private Handler mainPlayHandler;
    
    private SharedPreferences prefs;
    
    public GameSurfaceView(final Context context, final Handler mainPlayHandler) {
        super(context);
        
        // The context must be a PlayGameActivity or this cast throws ClassCastException; the same
        // object is later handed to every loop thread.
        playGameContext = (PlayGameActivity)context;
        
        // The pool is filled before any touch can arrive, so onTouchEvent always has objects to
        // take.
        createInputObjectPool();
        
        // adding the callback (this) to the surface holder to intercept events 
        getHolder().addCallback(this);
        
        this.mainPlayHandler = mainPlayHandler;
        
        // create the game loop thread
        gameThread = new MainGameLoopThread(this, this.mainPlayHandler, this.playGameContext);
                
        // make the GamePanel focusable so it can handle events
        setFocusable(true);
    }
    
	/**
	 * Inits pool of user input event handling objects
	 */
	private void createInputObjectPool() {
		mainGameUserInputPool = new ArrayBlockingQueue<UserInputEvent>(
			MAIN_INPUT_POOL_SIZE);
		for (int i = 0; i < MAIN_INPUT_POOL_SIZE; i++) {
			// Each event is built with a reference to the pool it belongs to; the loop thread
			// calls returnToPool on it after handling it.
			mainGameUserInputPool.add(new UserInputEvent(mainGameUserInputPool));
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		try {
			// A batched move carries older samples in its history, and these are fed before the
			// current sample so the loop sees points in time order; for example, with 3 history
			// samples, 4 events are fed.
			final int hist = event.getHistorySize();
			if (hist > 0) {
				for (int i = 0; i < hist; ++i) {
				    // take() blocks this thread while all 20 pooled events are still waiting in
				    // the loop's queue.
				    final UserInputEvent input = mainGameUserInputPool.take();
				    input.initFromEventHistory(event, i);
					gameThread.feedInput(input);
				}
			}
			final UserInputEvent input = mainGameUserInputPool.take();
			input.initFromEvent(event);
			gameThread.feedInput(input);
		} catch (final InterruptedException e) {
		}
		try {
			// Sleeping 16 ms after each delivery limits how often touch batches are handed to the
			// loop thread.
			Thread.sleep(16);
		} catch (final InterruptedException e) {

		}
		// Returning true claims the whole gesture, so later move and up events reach this view.
		return true;
	}
    
    /* Callback invoked when the surface dimensions change. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        // at this point the surface is ready to draw
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread cannot be started twice, so a thread that is not alive is swapped for a fresh
        // instance built with the same handler and activity.
        if (!gameThread.isAlive()) {
    		Log.i("TossIt.Preview", "View: recreating main game loop thread...");
    		gameThread = new MainGameLoopThread(this, mainPlayHandler, playGameContext);
    		
    		((PlayGameActivity)this.getContext()).loadScoreFromPrefs();
    		
    		gameThread.setRunning(true);
    		gameThread.start();
    	}
    }

    /* 
     * Callback gets called immediately before the surface is destroyed
     * */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    
    public void stopGameThread()
    {
    	boolean retry = true;
        // we have to tell thread to stop
        // wait until it REALLY stops
    	gameThread.setRunning(false);
    	
    	// join is retried after every interruption, so this method returns only once the loop
    	// thread has ended.
    	while(retry) {
        	
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    	
    	// The shared managers are released only after join, so the finished loop thread can no
    	// longer be drawing or playing with them.
    	SoundManager sm = SoundManager.getInstance();
    	
        if(sm != null) {
        	sm.stopAllPlayingSounds(); // finally stop all sounds if still playing
        }
    	
        SoundManager.release();
    	BitmapManager.release();
    	VibratorManager.release();
    }
    
    public void pauseGameThread()
    {
    	gameThread.pauseGame();
    	try {
			// The 200 ms wait gives the loop thread time to see the pause flag and stop drawing
			// before the caller continues.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} // allow other threads to finish
    }
    
    public void resumeGameThread()
    {
    	gameThread.resumeGame();
    }
    
    public void setScore(int newScore, int levelID)
    {
    	gameThread.setScore(newScore, levelID);
    }
    
    public int getScore(int levelID)
    {
    	return gameThread.getScore(levelID);
    }
    
    public void setHighestScore(int newHighestScore, int levelID)
    {
    	gameThread.setHighestScore(newHighestScore, levelID);
    }
    
    public int getHighestScore(int levelID)
    {
    	return gameThread.getHighestScore(levelID);
    }
    
    public void reInitialiseGameStage()
    {
    	// This runs initGameObjects on the caller's thread, not the loop thread, and it re-reads
    	// Settings.level.
    	gameThread.initGameObjects();
    }
    
    public boolean isGameInitialised()
    {
    	return gameThread.isGameInitialised();
    }
    
    public void setMenu(boolean menuOn, int menuScreen)
    {
    	gameThread.setMenuVisible(menuOn, menuScreen);
    }
    
    public void setSettingsOn()
    {
    	gameThread.setMenuSettingsOn();
    }
    
    public int getMenuState()
    {
    	return gameThread.getMenuState();
    }
    
    public void setMenuState(int menuState)
    {
    	gameThread.setMenuState(menuState);
    }
    
    public boolean isMenuShown()
    {
    	return gameThread.isMenuVisible();
    }
    
    public void setSharedPrefs(SharedPreferences prefs)
    {
    	this.prefs = prefs;
    }
    
    public SharedPreferences getPrefs()
    {
    	return prefs;
    }
    
    public void stopPhysicsThread()
    {
    	gameThread.stopPhysicsThread();
    }
    
    public void setTrajectoryHandler(Handler responseHandler)
    {
    	// The stage is chosen by Settings.level, which can differ from the loop's current stage
    	// until initGameObjects runs again.
    	gameThread.getLevelById(Settings.level).trash.trajectory.setPlayActivityHandler(responseHandler);
    }
    
    public GameStage getCurrentLevel()
    {
    	return gameThread.getCurGameLevel();
    }
    
    public Handler getMainPlayHandler()
    {
    	return mainPlayHandler;
    }
}
