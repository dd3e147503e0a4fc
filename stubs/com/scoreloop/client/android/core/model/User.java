// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

import java.util.Arrays;
import java.util.List;

/**
 * A player. Two User objects are equal when they stand for the same player (same id).
 */
public class User {

	final int id;
	private String login;
	private String emailAddress;
	Money balance;
	/** Kept on the server's record only. */
	String country;

	User(int id, String login) {
		this.id = id;
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Money getBalance() {
		return balance;
	}

	/**
	 * The leaderboards a player can look at: global (the default), country and today.
	 */
	public List<SearchList> getScoreLists() {
		return Arrays.asList(SearchList.globalScoreSearchList(), SearchList.userCountryScoreSearchList(),
				SearchList.twentyFourHourScoreSearchList());
	}

	/** Copies login, e-mail and balance from the server's record into this object. */
	void refreshFrom(User record) {
		login = record.login;
		emailAddress = record.emailAddress;
		balance = record.balance;
	}

	/** What other players see of this one: id and login. */
	User publicCopy() {
		return new User(id, login);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof User && ((User) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
