// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

/**
 * A page of a ranked list: location is the rank offset (0-based) of its first row.
 */
public class Range {

	private final int location;
	private final int length;

	public Range(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int getLocation() {
		return location;
	}

	public int getLength() {
		return length;
	}
}
