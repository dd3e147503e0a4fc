// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads pages of a leaderboard: one mode, one search list, one range (default: the first 25).
 */
public class ScoresController extends RequestController {

	private int mode;
	private SearchList searchList = SearchList.defaultScoreSearchList();
	private Range range = new Range(0, 25);
	private Range loadedRange = new Range(0, 0);
	private int loadedTotal;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(Session session, RequestControllerObserver observer) {
		super(session, observer);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	/** Loads the current range. */
	public void loadRange() {
		load(null);
	}

	/** Moves one page back and loads it. */
	public void loadPreviousRange() {
		range = new Range(Math.max(0, range.getLocation() - range.getLength()), range.getLength());
		load(null);
	}

	/** Moves one page on and loads it. */
	public void loadNextRange() {
		range = new Range(range.getLocation() + range.getLength(), range.getLength());
		load(null);
	}

	/**
	 * Loads the page (of the current length) that holds the user's rank; for a user without a
	 * score, the current page, which does not hold the user.
	 */
	public void loadRangeForUser(User user) {
		load(user);
	}

	public boolean hasPreviousRange() {
		return loadedRange.getLocation() > 0;
	}

	public boolean hasNextRange() {
		return loadedRange.getLocation() + loadedRange.getLength() < loadedTotal;
	}

	/** The loaded page, best first. */
	public List<Score> getScores() {
		return scores;
	}

	/** The loaded page; its location is the rank offset of the first score. */
	public Range getLoadedRange() {
		return loadedRange;
	}

	private void load(User user) {
		if (!reached()) {
			return;
		}
		final List<Score> ranked = Server.rankedScores(getSession().getUser(), mode, searchList);
		final int length = Math.max(1, range.getLength());
		if (user != null) {
			for (int i = 0; i < ranked.size(); i++) {
				if (ranked.get(i).getUser().equals(user)) {
					range = new Range(i / length * length, length);
					break;
				}
			}
		}
		final int from = Math.min(Math.max(0, range.getLocation()), ranked.size());
		final int to = Math.min(from + length, ranked.size());
		scores = new ArrayList<Score>(ranked.subList(from, to));
		loadedRange = new Range(range.getLocation(), length);
		loadedTotal = ranked.size();
		answer();
	}
}
