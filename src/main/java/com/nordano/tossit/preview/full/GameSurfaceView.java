package com.nordano.tossit.preview.full;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordano.games.common.UserInputEvent;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.common.stage.GameStage;
import com.nordano.tossit.preview.common.utils.SoundManager;
import com.nordano.tossit.preview.common.utils.VibratorManager;
import com.nordano.tossit.preview.graphics.BitmapManager;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * SurfaceView that hands touch input to a MainGameLoopThread through a fixed pool of reusable
 * event objects, and passes game, menu and score calls on to that thread.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final int MAIN_INPUT_POOL_SIZE = 20;
	private ArrayBlockingQueue<UserInputEvent> mainGameUserInputPool;
	
	private PlayGameActivity playGameContext;
	
	private MainGameLoopThread gameThread;
	
	private Handler mainPlayHandler;
	
	private SharedPreferences prefs;
	
	/**
	 *  The surfaceView must listen to events occurred on
	 *  the underlying Surface, for this purpose it register
	 *  itself as callback */
 	@SuppressWarnings("deprecation")
	public GameSurfaceView(Context playGameActContext, Handler playGameActHandler) {
		super(playGameActContext);
        
		// The cast requires the context to be a PlayGameActivity; any other Context throws
		// ClassCastException here.
		playGameContext = (PlayGameActivity) playGameActContext;
		
		createInputObjectPool();

		// connect this SurfaceView to the SurfaceHolder         
        getHolder().addCallback(this);
        // initialise the GameLoop thread 
		// (instantiate a specific thread hosting game simulation and graphics)
        mainPlayHandler = playGameActHandler;
		// Built but not started here: surfaceCreated starts it, with the state onResume gave it,
		// and replaces it with a fresh thread only once it has run and ended.
		gameThread = new MainGameLoopThread(this, mainPlayHandler, playGameContext);
        
        setFocusable(true);
    }
    
    /**
     * Every pooled event is constructed with a reference to the pool, so the game thread can put
     * it back after use. The pool holds 20 events.
     */
    private void createInputObjectPool(){
		mainGameUserInputPool = new ArrayBlockingQueue<UserInputEvent> (MAIN_INPUT_POOL_SIZE);
		for (int i = 0; i < MAIN_INPUT_POOL_SIZE; i++) {
			mainGameUserInputPool.add(new UserInputEvent(mainGameUserInputPool));
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// will block until a pooled event object is available
		try {
			int hist = event.getHistorySize();
			// it is ok to take an object from the pool
			// and not release it at the end of this name scope
			// since it will be released by the other thread
			// once it uses it
			if (hist > 0) {
				for (int i = 0; i < hist; i++) {
					// take() blocks the UI thread while all 20 events are held by the game thread;
					// they come back only as processInput consumes them. History samples go first,
					// from index 0 up, and the current sample goes last, so the game thread sees
					// them in time order.
					UserInputEvent input = mainGameUserInputPool.take();
					input.initFromEventHistory(event, i);
					gameThread.feedInput(input);	
				}
			}
			UserInputEvent input = mainGameUserInputPool.take();
			input.initFromEvent(event);
			gameThread.feedInput(input);
			
		} catch (InterruptedException e) {
		}
		
		// try to give the other thread a chance to
		// consume the event
		try {
			Thread.sleep(16);
		} catch(InterruptedException e) {
			
		}
		
        // Returning true keeps the rest of the gesture (move and up) coming to this view.
        return true;
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// only start a new game loop thread if the current one is not running
		if (!gameThread.isAlive()) {
			if (gameThread.getState() != Thread.State.NEW) {
				Log.i("PlayGameActivity", "View: recreating main game loop thread...");
				// we need recreating since threads can only be started once!
				gameThread = new MainGameLoopThread(this, mainPlayHandler, playGameContext);
				
				// Restore state here
				
				((PlayGameActivity) this.getContext()).loadScoreFromPrefs();
			}
						
			// setRunning(true) must come before start(), otherwise run() finds runFlag false and
			// exits at once. It also clears pauseFlag.
			this.gameThread.setRunning(true);
			this.gameThread.start();
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	/**
	 * Tells the thread to stop main game loop.
	 */
	public void stopGameThread() {
		// runFlag is cleared before the join so the loop can end; a paused loop notices within
		// about 100 ms. The join is retried after any interrupt. The managers are released only
		// after the join, once the game thread can no longer use them.
		boolean retry = true;
		gameThread.setRunning(false);
		while (retry) {
			try {
				// TODO: remove possible source of delay ANR
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		 
		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			sm.stopAllPlayingSounds();
		}
		SoundManager.release();
		
		BitmapManager.release();
		
		VibratorManager.release();
	}

	/**
	 * Pause the main game loop thread
	 */
	public void pauseGameThread() {
		gameThread.pauseGame();		
		try {
			// Holds the caller for 200 ms after the pause request so the game thread can finish
			// its current frame.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void resumeGameThread() {
		gameThread.resumeGame();
	}
	
	public void setScore(int newScore, int levelId) {
		gameThread.setScore(newScore, levelId);
	}
	
	public int getScore(int levelId) {
		return gameThread.getScore(levelId);
	}
	
	public void setHighestScore(int newHighestScore, int levelId) {
		gameThread.setHighestScore(newHighestScore, levelId);
	}
	
	public int getHighestScore(int levelId) {
		return gameThread.getHighestScore(levelId);
	}

	/**
	 * Re-initialise the Game stage
	 */
	public void reInitialiseGameStage() {
		gameThread.initGameObjects();
	}
	
	public boolean isGameInitialised() {
		return gameThread.isGameInitialised();
	}

	public void setMenu(boolean menuOn, int menuState) {
		gameThread.setMenuVisible(menuOn, menuState);		
	}

	public void setSettingsOn() {
		gameThread.setMenuSettingsOn();	
	}

	public int getMenuState() {
		return gameThread.getMenuState();
	}
	
	public void setMenuState(int state) {
		gameThread.setMenuState(state);
	}
	
	public boolean isMenuShown() {
		return gameThread.isMenuVisible();
	}

	public void setSharedPrefs(SharedPreferences preferences) {
		this.prefs = preferences;
	}
	
	public SharedPreferences getPrefs() {
		return this.prefs;
	}

	/**
	 * Stop processing loop for trajectory calculation
	 */
	public void stopPhysicsThread() {
		gameThread.stopPhysicsThread();
	}
	
	public void setTrajectoryHandler(Handler handler) {
		// Uses the stage for Settings.level, not the thread's current stage. The two differ if
		// Settings.level changed after the last initGameObjects.
		gameThread.getLevelById(Settings.level).trash.trajectory.setPlayActivityHandler(handler);
	}

	public GameStage getCurrentLevel() {
		return gameThread.getCurGameLevel();
	}

	public Handler getMainPlayHandler() {
		return this.mainPlayHandler;
	}

}
