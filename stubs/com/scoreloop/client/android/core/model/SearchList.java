// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

/**
 * Which scores a leaderboard shows: all, those of the session user's country, or those made in
 * the last 24 hours.
 */
public class SearchList {

	enum Kind {
		GLOBAL, COUNTRY, TODAY
	}

	private static final SearchList GLOBAL = new SearchList(Kind.GLOBAL, "Global High Score List");
	private static final SearchList COUNTRY = new SearchList(Kind.COUNTRY, "Country High Score List");
	private static final SearchList TODAY = new SearchList(Kind.TODAY, "Today's High Score List");

	final Kind kind;
	private final String name;

	private SearchList(Kind kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	/** The global list. */
	public static SearchList defaultScoreSearchList() {
		return GLOBAL;
	}

	public static SearchList globalScoreSearchList() {
		return GLOBAL;
	}

	public static SearchList userCountryScoreSearchList() {
		return COUNTRY;
	}

	public static SearchList twentyFourHourScoreSearchList() {
		return TODAY;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
