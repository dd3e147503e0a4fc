/*
 * Carries one touch sample from the UI thread to the game loop in plain public fields. An event is
 * filled by initFromEvent or initFromEventHistory, and once it has been used returnToPool puts it
 * back into the queue it was made for.
 */
package com.nordano.games.common;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A touch handed from the UI thread to the game loop. The events are pooled: each one goes back
 * to the pool it came from once the game loop has used it.
 */
public class UserInputEvent {

	public static final int EVENT_TYPE_KEY = 1;
	public static final int EVENT_TYPE_MOTION = 2;

	/**
	 * These codes are the game's own and differ from MotionEvent's values.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_DOWN = 3;
	public static final int ACTION_MOVE = 4;
	public static final int ACTION_UP = 5;

	public int eventType;
	public int action;
	/** Position in view pixels. */
	public int x;
	public int y;
	/** Event time, on the SystemClock.uptimeMillis() clock. */
	public long time;

	private final ArrayBlockingQueue<UserInputEvent> pool;

	public UserInputEvent(ArrayBlockingQueue<UserInputEvent> pool) {
		this.pool = pool;
	}

	public void initFromEvent(MotionEvent e) {
		eventType = EVENT_TYPE_MOTION;
		// The mask removes the pointer index bits, so pointer-down, pointer-up and cancel all
		// become ACTION_NONE.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			action = ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			action = ACTION_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			action = ACTION_UP;
			break;
		default:
			action = ACTION_NONE;
			break;
		}
		// The casts truncate toward zero, so the sub-pixel part of the position is dropped.
		x = (int) e.getX();
		y = (int) e.getY();
		time = e.getEventTime();
	}

	/**
	 * The batched samples of a move event, oldest first.
	 */
	public void initFromEventHistory(MotionEvent e, int historyIndex) {
		eventType = EVENT_TYPE_MOTION;
		action = ACTION_MOVE;
		// Historical samples come before the event's current position, so indexes 0 to
		// getHistorySize() - 1 are to be handled before initFromEvent on the same event.
		x = (int) e.getHistoricalX(historyIndex);
		y = (int) e.getHistoricalY(historyIndex);
		time = e.getHistoricalEventTime(historyIndex);
	}

	public void returnToPool() {
		// offer never blocks: if the queue is already full, the event is dropped rather than
		// stored.
		pool.offer(this);
	}
}
