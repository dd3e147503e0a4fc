// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

/**
 * A bet between a contender (its creator) and a contestant (null: open to anyone) on one level
 * (mode, 0-based). It is new until ChallengeController.submitChallenge() sends it; after each
 * request the controller updates the caller's object from the server's record.
 */
public class Challenge {

	enum Status {
		NEW, OPEN, ASSIGNED, ACCEPTED, REJECTED, COMPLETE
	}

	/** The server's id; null while new. */
	Integer id;
	Status status = Status.NEW;
	User winner;

	private User contender;
	private User contestant;
	private Score contenderScore;
	private Score contestantScore;
	private Integer mode;
	private final Money stake;

	public Challenge(Money stake) {
		this.stake = stake;
	}

	public User getContender() {
		return contender;
	}

	public void setContender(User contender) {
		this.contender = contender;
	}

	public User getContestant() {
		return contestant;
	}

	public void setContestant(User contestant) {
		this.contestant = contestant;
	}

	public Score getContenderScore() {
		return contenderScore;
	}

	public void setContenderScore(Score contenderScore) {
		this.contenderScore = contenderScore;
	}

	public Score getContestantScore() {
		return contestantScore;
	}

	public void setContestantScore(Score contestantScore) {
		this.contestantScore = contestantScore;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Money getStake() {
		return stake;
	}

	/** Sent, waiting for anyone to accept it. */
	public boolean isOpen() {
		return status == Status.OPEN;
	}

	/** Sent to one contestant, who has not yet accepted or rejected it. */
	public boolean isAssigned() {
		return status == Status.ASSIGNED;
	}

	/** Accepted, waiting for the contestant's score. */
	public boolean isAccepted() {
		return status == Status.ACCEPTED;
	}

	public boolean isRejected() {
		return status == Status.REJECTED;
	}

	public boolean isComplete() {
		return status == Status.COMPLETE;
	}

	/** True if the challenge is complete and the given user won it. */
	public boolean isWinner(User user) {
		return status == Status.COMPLETE && winner != null && winner.equals(user);
	}

	/** Copies the server's record into this object, with the players as others see them. */
	void copyFrom(Challenge record) {
		id = record.id;
		status = record.status;
		winner = copy(record.winner);
		contender = copy(record.contender);
		contestant = copy(record.contestant);
		contenderScore = record.contenderScore == null ? null : record.contenderScore.publicCopy();
		contestantScore = record.contestantScore == null ? null : record.contestantScore.publicCopy();
		mode = record.mode;
	}

	private static User copy(User user) {
		return user == null ? null : user.publicCopy();
	}
}
