/*
 * Wraps one SoundPool for short one-shot clips and three MediaPlayers for looping clips behind a
 * static instance that exists only between init and release; getInstance returns null outside that
 * window. init builds the instance and loads every clip, registering each by its raw resource id,
 * which is the key all play and stop calls use. The play, stop and pause methods first check
 * isInitialised under isInitialisedLock. The play methods then honour Settings.soundOn and the
 * isPaused flag. Pausing sets that flag, and startBackgroundSoundForCurrentLevel clears it and
 * restarts the loop for Settings.level.
 */
package com.nordano.tossit.preview.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.activity.PlayGameActivity;
import com.nordano.tossit.preview.full.Settings;

import java.io.IOException;
import java.util.Timer;

/**
 * This is SoundManager class.
 * It's a singleton wrapper for SoundPool and MediaPlayer objects
 */
public class SoundManager {
	/**
	 * Guarded by isInitialisedLock. Instance methods read it under that lock and return at once
	 * when it is false, so calls on an instance kept after release do nothing.
	 */
	private static boolean isInitialised = false;
	// Objects to synchronise on (maybe should use AtomicXXX for increased efficiency)
	private static final Object isInitialisedLock = new Object();

    private SparseArray<Integer> soundPoolHandles = new SparseArray<Integer>(); // sound ids, arranged by resourceId keys
    /**
     * Maps a resource id to the stream id of its most recent playShortSound and is guarded by
     * playingSoundHandlesLock. A second play of the same clip overwrites the first stream id, so
     * only the latest one is stopped later.
     */
    private SparseArray<Integer> playingSoundHandles = new SparseArray<Integer>();
    /**
     * Holds the length value given to addShortSound, keyed by resource id like soundPoolHandles.
     */
    private SparseArray<Integer> soundLengths = new SparseArray<Integer>();
    private float currentVolume = 1.0f;
    // Objects to sync SoundPool routines on
    private final Object playingSoundHandlesLock = new Object();
    
    /**
     * Set by pauseAllPlayingSounds and cleared by startBackgroundSoundForCurrentLevel; while it is
     * true, neither play method starts anything.
     */
    private boolean isPaused = false;
	/**
	 * Index i here and in mediaPlayerSoundRefs describe the same player; init fills the three
	 * slots in order with fan_working, lvl6_wind and lvl5_wind.
	 */
	private MediaPlayer[] mediaPlayers = new MediaPlayer[3];       // special container for looping sounds
	private int[] mediaPlayerSoundRefs = new int[3];        // stores Sound IDs of Looping sounds, 0 means there is no looping sound

    private static SoundManager soundManager;
    private SoundPool soundPool;
    private Handler playGameActivityHandler;
    /**
     * Created by the constructor, then cancelled and cleared in release.
     */
    Timer soundTimer;

    private SoundManager(Context context) {
        soundPoolHandles = new SparseArray<Integer>();
        playingSoundHandles = new SparseArray<Integer>();
        soundLengths = new SparseArray<Integer>();

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 0.99 is used when no AudioManager is available. Otherwise the music stream's current
		// level over its maximum becomes the left and right volume of each short clip; for
		// example, 7 of 15 gives about 0.47.
		currentVolume = 0.99f;
		if (audioManager != null) {
			currentVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/
				(float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// keep the volume below 1.0
		if (currentVolume > 0.99f) {
				currentVolume = 0.99f;
		}

        this.soundTimer = new Timer();
        // SoundPool mixes at most four short clips at once on the music stream; the final 0 is the
        // sample-rate converter quality.
        int maxStreams = 4;
        soundPool =  new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);

		mediaPlayers[0] = new MediaPlayer();
		mediaPlayers[1] = new MediaPlayer();
		mediaPlayers[2] = new MediaPlayer();
        // One listener serves all three players. It posts RESTART_SOUND_MANAGER to the handler set
        // by init so the activity can rebuild the manager. Returning false reports the error as
        // unhandled, so MediaPlayer goes on to call its completion listener, if one is set.
        MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (playGameActivityHandler != null) { // maybe should take into account isInitialised
					playGameActivityHandler.sendEmptyMessage(PlayGameActivity.RESTART_SOUND_MANAGER);
				}
				Log.i("TossIt.Preview", "Error on Listener, what: " + what + "\textra: " + extra);
				return false;
			}
		};
		mediaPlayers[0].setOnErrorListener(mOnErrorListener);
		mediaPlayers[1].setOnErrorListener(mOnErrorListener);
		mediaPlayers[2].setOnErrorListener(mOnErrorListener);
    }

	public static SoundManager getInstance() {
		return soundManager;
	}
	
	/**
	 * Does its work once per release cycle; a second call while initialised does nothing, even
	 * with a different context or handler. Loading runs inside the lock, so callers that check the
	 * flag wait until every clip is registered and isInitialised is true.
	 */
	public static void init(Context context, Handler playGameActivityHandler) {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				soundManager = new SoundManager(context);
				soundManager.playGameActivityHandler = playGameActivityHandler;

				// Load sound resources
				soundManager.addShortSound(context, R.raw.bin_bottom, 502);
				soundManager.addShortSound(context, R.raw.bin_rim, 1000);
				soundManager.addShortSound(context, R.raw.bin_rim_bottom, 777);
				soundManager.addShortSound(context, R.raw.paper_floor, 1000);
				soundManager.addShortSound(context, R.raw.crowd_joy1, 1000);
				soundManager.addShortSound(context, R.raw.crowd_joy2, 1000);
				soundManager.addShortSound(context, R.raw.crowd_disappointment1, 1000);

				soundManager.addShortSound(context, R.raw.lvl5_hit_ground, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_bin_bottom, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_bin_rim, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_bin_rim_bottom, 1000);
				
				// The three loops take MediaPlayer slots 0, 1 and 2 in this order, so any further
				// addLoopingSound call would find no vacant slot and be ignored.
				soundManager.addLoopingSound(context, R.raw.fan_working);
				soundManager.addLoopingSound(context, R.raw.lvl6_wind);
				soundManager.addLoopingSound(context, R.raw.lvl5_wind);
				
				soundManager.addShortSound(context, R.raw.lvl4_miss_right, 1000);
				soundManager.addShortSound(context, R.raw.lvl5_miss_lion_roar, 1000);
				
				soundManager.addShortSound(context, R.raw.lvl6_miss_left1, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_left2, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_left3, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_left4, 1000);
				
				soundManager.addShortSound(context, R.raw.lvl6_miss_right1, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_right2, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_right3, 1000);
				soundManager.addShortSound(context, R.raw.lvl6_miss_right4, 1000);

				isInitialised = true;
			}
		}
	}

	/**
	 * Tears down in a fixed order: the SoundPool, then the handle maps, with playingSoundHandles
	 * nulled under its own lock so stop and pause skip it, then the timer and the three players.
	 * Clearing soundManager makes getInstance return null and lets a later init build a fresh
	 * instance.
	 */
	public static void release() {
		synchronized (isInitialisedLock) {
			if (isInitialised) {
				if (soundManager != null) {
					soundManager.soundPool.release();
					soundManager.soundPool = null;
					soundManager.soundPoolHandles.clear();
					soundManager.soundPoolHandles = null;
					synchronized (soundManager.playingSoundHandlesLock) {
						soundManager.playingSoundHandles.clear();
						soundManager.playingSoundHandles = null;
					}
					soundManager.soundLengths.clear();
					soundManager.soundLengths = null;
					soundManager.soundTimer.cancel();
					soundManager.soundTimer = null;

					if (soundManager.mediaPlayers[0] != null) {
						soundManager.mediaPlayers[0].release();
					}
					if (soundManager.mediaPlayers[1] != null) {
						soundManager.mediaPlayers[1].release();
					}
					if (soundManager.mediaPlayers[2] != null) {
						soundManager.mediaPlayers[2].release();
					}
					soundManager.mediaPlayers[0] = null;
					soundManager.mediaPlayers[1] = null;
					soundManager.mediaPlayers[2] = null;
					soundManager.mediaPlayerSoundRefs[0] = 0;
					soundManager.mediaPlayerSoundRefs[1] = 0;
					soundManager.mediaPlayerSoundRefs[2] = 0;
					soundManager = null;
				}
				isInitialised = false;
			}
		}
	}

	/**
	 * SoundPool.load returns a sample id straight away, loaded with priority argument 1. The id is
	 * stored against the resource id, so callers only ever pass resource ids; for example,
	 * bin_bottom is stored with length 502.
	 */
	private void addShortSound(Context context, int resourceId, int soundLength) {
    	int soundID = soundPool.load(context, resourceId, 1);
    	soundPoolHandles.put(resourceId, soundID);
    	soundLengths.put(resourceId, soundLength);
    }

    /**
     * Takes the first slot whose ref is 0. If all three are taken or the descriptor is null,
     * nothing is loaded. The ref is written only after prepare succeeds, so a failed load leaves
     * the slot vacant for the next call.
     */
    private void addLoopingSound(Context context, int resourceId) {
    	int vacantMPlayerIndex = -1;
    	// Loading of looping sound is possible only by using one of three mediaplayer objects
    	if (mediaPlayerSoundRefs[0] == 0) {
			vacantMPlayerIndex = 0;
		} else if (mediaPlayerSoundRefs[1] == 0) {
			vacantMPlayerIndex = 1;
		} else if (mediaPlayerSoundRefs[2] == 0) {
			vacantMPlayerIndex = 2;
		}
    	
    	if (vacantMPlayerIndex != -1) {
	        // Using MediaPlayer here to take advantage of looping support
	        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
	        
			if (afd != null) {
				mediaPlayers[vacantMPlayerIndex].reset();
				try {
					mediaPlayers[vacantMPlayerIndex].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayers[vacantMPlayerIndex].setLooping(true);
					mediaPlayers[vacantMPlayerIndex].prepare();
				} catch (IOException ex) {
					Log.d("TossIt.Preview", "addLoopingSound failed:", ex);
					return;
				}
	            mediaPlayerSoundRefs[vacantMPlayerIndex] = resourceId;
			}
    	}
    }

    /**
     * Plays the clip once (loop 0) at rate 1.0 and priority 1, at currentVolume on both sides. The
     * null checks cover an instance whose pool and maps have already been cleared by release.
     */
    public void playShortSound(int resourceId) {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				return;
			}
		}

		// don't allow to play short sounds in pause mode or when sound is off in settings

		if (!Settings.soundOn || isPaused) {
			return;
		}

		if (soundPoolHandles != null && soundPool != null) {
			int soundId = soundPoolHandles.get(resourceId);
			int streamId = soundPool.play(soundId, currentVolume, currentVolume, 1, 0, 1.0f);
			synchronized (playingSoundHandlesLock) {
				playingSoundHandles.put(resourceId, streamId);
			}
		}
    }

    /**
     * Finds the player whose slot ref equals resourceId; for example, lvl6_wind is in slot 1. When
     * sound is off or paused, the player is left prepared or paused, so a later call can start it
     * and it resumes where it stopped.
     */
    public void playLoopingSound(int resourceId) {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				return;
			}
		}

		MediaPlayer mpToPlay;
	    if (mediaPlayerSoundRefs[0] == resourceId) {
			mpToPlay = mediaPlayers[0];
		} else if (mediaPlayerSoundRefs[1] == resourceId) {
			mpToPlay = mediaPlayers[1];
		} else if (mediaPlayerSoundRefs[2] == resourceId) {
			mpToPlay = mediaPlayers[2];
		} else {
			return; // sound not loaded
		}

	    // if sound is off in settings or we are in pause
	    // mediaplayer object should keep its state intact by not starting playback

	    if (mpToPlay != null && Settings.soundOn && !isPaused) {
			mpToPlay.start();
		}
    }
    
    /**
     * Unlike pausing, this clears the stream map and releases each loaded player, zeroing its ref.
     * Afterwards playLoopingSound finds no slot for those clips and returns, because loops are
     * loaded only in init.
     */
    public void stopAllPlayingSounds() {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				return;
			}
		}

		// Short sounds
        synchronized (playingSoundHandlesLock) {
        	if (playingSoundHandles != null) {
				int playingSoundHandlesCount = playingSoundHandles.size();
				for (int i = 0; i < playingSoundHandlesCount; i++) {
				    int curResourceId = playingSoundHandles.keyAt(i);
				    soundPool.stop(playingSoundHandles.get(curResourceId));
				}
        		playingSoundHandles.clear();
			}
        }
		
		// Handle Media Players
		if (mediaPlayerSoundRefs[0] != 0) {
			mediaPlayers[0].stop();
			mediaPlayers[0].release();
			mediaPlayerSoundRefs[0] = 0;
		}
		if (mediaPlayerSoundRefs[1] != 0) {
			mediaPlayers[1].stop();
			mediaPlayers[1].release();
			mediaPlayerSoundRefs[1] = 0;
		}
		if (mediaPlayerSoundRefs[2] != 0) {
			mediaPlayers[2].stop();
			mediaPlayers[2].release();
			mediaPlayerSoundRefs[2] = 0;
		}
    }

	public void pauseAllPlayingSounds() {
		synchronized (isInitialisedLock) {
			if (!isInitialised) {
				return;
			}
		}

		// The lock keeps release from nulling the map while the loop runs. Short streams are
		// stopped but stay in the map.
		synchronized (playingSoundHandlesLock) {
			isPaused = true;
			if (playingSoundHandles != null) {
				int playingSoundHandlesCount = playingSoundHandles.size();
				for (int i = 0; i < playingSoundHandlesCount; i++) {
					int curResourceId = playingSoundHandles.keyAt(i);
					soundPool.stop(playingSoundHandles.get(curResourceId));
				}
			}
		}

		// Handle Media Players
		if (mediaPlayerSoundRefs[0] != 0 && mediaPlayers[0].isPlaying()) {
			mediaPlayers[0].pause();
		}
		if (mediaPlayerSoundRefs[1] != 0 && mediaPlayers[1].isPlaying()) {
			mediaPlayers[1].pause();
		}
		if (mediaPlayerSoundRefs[2] != 0 && mediaPlayers[2].isPlaying()) {
			mediaPlayers[2].pause();
		}
	}

	/**
	 * Levels 1 to 4 and 7 share the fan loop. Levels 8 and 9 have no fan and start no loop, though
	 * the pause flag is still cleared.
	 */
	public void startBackgroundSoundForCurrentLevel() {
		// Cleared first so the pause check in playLoopingSound passes, which also lets short clips
		// play again. The loop is played through the static instance; for example, level 5 starts
		// lvl5_wind in slot 2.
		isPaused = false;
		if (soundManager != null) {
			switch (Settings.level) {
				case 1 :
				case 2 :
				case 3 :
				case 4 :
				case 7 :
					soundManager.playLoopingSound(R.raw.fan_working);
					break;
				case 5 :
					soundManager.playLoopingSound(R.raw.lvl5_wind);
					break;
				case 6 :
					soundManager.playLoopingSound(R.raw.lvl6_wind);
					break;
			}
		}
	}
}
