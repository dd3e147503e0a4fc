/*
 * An immutable menu row. Each constructor sets exactly one of listener and targetClass and leaves
 * the other null, so callers tell the two kinds apart by which getter returns non-null. labelId is
 * passed through as given, with no check that it names a real resource.
 */
package com.nordano.tossit.scoreloop.utils;

import android.app.Activity;
import android.view.View;

/**
 * A row of a menu list: a label and either a click listener or an Activity to start.
 */
public class ExecutableItem {

	private final int labelId;
	private final View.OnClickListener listener;
	private final Class<? extends Activity> targetClass;

	/** A row that starts the target Activity. */
	public ExecutableItem(int labelId, Class<? extends Activity> targetClass) {
		this.labelId = labelId;
		this.listener = null;
		this.targetClass = targetClass;
	}

	/** A row that runs the listener. */
	public ExecutableItem(int labelId, View.OnClickListener listener) {
		this.labelId = labelId;
		this.listener = listener;
		this.targetClass = null;
	}

	public int getLabelId() {
		return labelId;
	}

	/** The listener, or null for a row that starts an Activity. */
	public View.OnClickListener getListener() {
		return listener;
	}

	/** The Activity to start, or null for a row with a listener. */
	public Class<? extends Activity> getTargetClass() {
		return targetClass;
	}
}
