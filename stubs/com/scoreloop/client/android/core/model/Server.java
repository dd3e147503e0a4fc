// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The game server, kept in memory for the run and shared by every session in the process: users,
 * each user's best score per mode, and challenges. The controllers send their requests here; the
 * objects handed back are copies, so nothing a screen changes reaches the records unless sent.
 * Not part of the client API.
 */
public final class Server {

	/** How a request ended. */
	public enum Result {
		OK, INVALID, USERNAME_TAKEN, EMAIL_INVALID, EMAIL_TAKEN, CANNOT_ACCEPT, CANNOT_REJECT, INSUFFICIENT_BALANCE
	}

	/** The key of the game mode in a score's context. */
	public static final String MODE_KEY = "SLContextKeyMode";

	private static final String CURRENCY = "SLD";
	private static final BigDecimal START_BALANCE = new BigDecimal(1000);
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** mode -> user id -> that user's best score in the mode */
	private static final Map<Integer, Map<Integer, Score>> bestScores = new HashMap<Integer, Map<Integer, Score>>();
	/** In the order they were made. */
	private static final List<Challenge> challenges = new ArrayList<Challenge>();
	private static int userCount;
	private static long scoreCount;
	private static volatile boolean reachable = true;
	private static volatile long latency;

	private Server() {
	}

	/** Only a test's own call cuts the connection (false); while it is cut no request arrives. */
	public static void setReachable(boolean value) {
		reachable = value;
	}

	public static boolean isReachable() {
		return reachable;
	}

	/** Only a test's own call sets how long each answer takes to arrive (0 at the start). */
	public static void setLatency(long ms) {
		latency = ms;
	}

	public static long getLatency() {
		return latency;
	}

	/**
	 * Creates a new user and returns the session's own copy of it.
	 */
	static synchronized User signIn(String country) {
		final int id = ++userCount;
		String login = "Player" + id;
		for (int n = id + 1; findByLogin(login) != null; n++) {
			login = "Player" + n;
		}
		final User record = new User(id, login);
		record.balance = new Money(CURRENCY, START_BALANCE);
		record.country = country;
		users.put(id, record);
		final User user = new User(id, login);
		user.refreshFrom(record);
		return user;
	}

	/**
	 * Stores the session user's login and e-mail if no other user has them and the e-mail is of the
	 * form x@y.z (blank: none; a blank login keeps the old one). Either way the session user is then
	 * refreshed from the record.
	 */
	public static synchronized Result updateUser(User sessionUser) {
		final User record = users.get(sessionUser.id);
		if (record == null) {
			return Result.INVALID;
		}
		String login = sessionUser.getLogin();
		if (login == null || login.trim().length() == 0) {
			login = record.getLogin();
		}
		String email = sessionUser.getEmailAddress();
		if (email != null && email.trim().length() == 0) {
			email = null;
		}
		Result result = Result.OK;
		final User owner = findByLogin(login);
		if (owner != null && owner != record) {
			result = Result.USERNAME_TAKEN;
		} else if (email != null && !EMAIL.matcher(email).matches()) {
			result = Result.EMAIL_INVALID;
		} else if (email != null) {
			for (User other : users.values()) {
				if (other != record && email.equalsIgnoreCase(other.getEmailAddress())) {
					result = Result.EMAIL_TAKEN;
				}
			}
		}
		if (result == Result.OK) {
			record.setLogin(login);
			record.setEmailAddress(email);
		}
		sessionUser.refreshFrom(record);
		return result;
	}

	/**
	 * Keeps the score if it is the user's best in its mode (context MODE_KEY, 0 if absent).
	 */
	public static synchronized Result submitScore(User sessionUser, Double result, Map<String, Object> context) {
		final User record = users.get(sessionUser.id);
		if (record == null || result == null) {
			return Result.INVALID;
		}
		final int mode = modeOf(context, 0);
		Map<Integer, Score> scores = bestScores.get(mode);
		if (scores == null) {
			scores = new HashMap<Integer, Score>();
			bestScores.put(mode, scores);
		}
		final Score best = scores.get(record.id);
		if (best == null || result.doubleValue() > best.getResult().doubleValue()) {
			scores.put(record.id, stored(result, context, record));
		}
		return Result.OK;
	}

	/**
	 * The best scores of a mode in the search list, ranked best first (ties: the earlier first).
	 */
	public static synchronized List<Score> rankedScores(User sessionUser, int mode, SearchList list) {
		final User me = users.get(sessionUser.id);
		final long since = System.currentTimeMillis() - DAY_MS;
		final List<Score> ranked = new ArrayList<Score>();
		final Map<Integer, Score> scores = bestScores.get(mode);
		if (scores != null) {
			for (Score score : scores.values()) {
				final User owner = score.getUser();
				if (list.kind == SearchList.Kind.COUNTRY && (me == null || !me.country.equals(owner.country))) {
					continue;
				}
				if (list.kind == SearchList.Kind.TODAY && score.time < since) {
					continue;
				}
				ranked.add(score);
			}
		}
		Collections.sort(ranked, (a, b) -> {
			int c = Double.compare(b.getResult().doubleValue(), a.getResult().doubleValue());
			if (c == 0) {
				c = Long.compare(a.time, b.time);
			}
			return c != 0 ? c : Long.compare(a.order, b.order);
		});
		for (int i = 0; i < ranked.size(); i++) {
			ranked.set(i, ranked.get(i).publicCopy());
		}
		return ranked;
	}

	/**
	 * A new challenge (with a contender score) is created: the stake leaves the contender's balance.
	 * An accepted one with a contestant score is completed and settled: the winner (the contestant
	 * only with a higher score) is paid 1.5 x stake, so with both stakes held the winner ends
	 * +stake/2 and the loser -stake.
	 */
	public static synchronized Result submitChallenge(User sessionUser, Challenge challenge) {
		final User me = users.get(sessionUser.id);
		if (me == null) {
			return Result.INVALID;
		}
		Challenge record;
		if (challenge.id == null) {
			final Score score = challenge.getContenderScore();
			final Money stake = challenge.getStake();
			final User contestant = challenge.getContestant() == null ? null : users.get(challenge.getContestant().id);
			if (score == null || score.getResult() == null || stake == null || contestant == me
					|| (challenge.getContestant() != null && contestant == null)) {
				return Result.INVALID;
			}
			if (me.balance.compareTo(stake) < 0) {
				return Result.INSUFFICIENT_BALANCE;
			}
			me.balance = add(me.balance, stake.getAmount().negate());
			record = new Challenge(stake);
			record.id = challenges.size() + 1;
			record.setContender(me);
			record.setContestant(contestant);
			record.setContenderScore(stored(score.getResult(), score.getContext(), me));
			final Integer mode = challenge.getMode();
			record.setMode(modeOf(score.getContext(), mode == null ? 0 : mode.intValue()));
			record.status = contestant == null ? Challenge.Status.OPEN : Challenge.Status.ASSIGNED;
			challenges.add(record);
		} else {
			record = find(challenge);
			final Score score = challenge.getContestantScore();
			if (record == null || record.status != Challenge.Status.ACCEPTED || record.getContestant() != me
					|| score == null || score.getResult() == null) {
				return Result.INVALID;
			}
			record.setContestantScore(stored(score.getResult(), score.getContext(), me));
			final boolean contestantWins = score.getResult().doubleValue() > record.getContenderScore().getResult()
					.doubleValue();
			record.winner = contestantWins ? me : record.getContender();
			final BigDecimal stake = record.getStake().getAmount();
			record.winner.balance = add(record.winner.balance, stake.add(stake.divide(BigDecimal.valueOf(2))));
			record.status = Challenge.Status.COMPLETE;
		}
		challenge.copyFrom(record);
		sessionUser.balance = me.balance;
		return Result.OK;
	}

	/**
	 * The session user becomes the contestant of an open challenge (or of one assigned to them)
	 * and the stake leaves their balance.
	 */
	public static synchronized Result acceptChallenge(User sessionUser, Challenge challenge) {
		final User me = users.get(sessionUser.id);
		final Challenge record = find(challenge);
		if (me == null || record == null || record.getContender() == me) {
			return Result.CANNOT_ACCEPT;
		}
		final boolean open = record.status == Challenge.Status.OPEN;
		final boolean mine = record.status == Challenge.Status.ASSIGNED && record.getContestant() == me;
		if (!open && !mine) {
			return Result.CANNOT_ACCEPT;
		}
		if (me.balance.compareTo(record.getStake()) < 0) {
			return Result.INSUFFICIENT_BALANCE;
		}
		me.balance = add(me.balance, record.getStake().getAmount().negate());
		record.setContestant(me);
		record.status = Challenge.Status.ACCEPTED;
		challenge.copyFrom(record);
		sessionUser.balance = me.balance;
		return Result.OK;
	}

	/**
	 * The assigned contestant turns the challenge down; the contender gets the stake back.
	 */
	public static synchronized Result rejectChallenge(User sessionUser, Challenge challenge) {
		final User me = users.get(sessionUser.id);
		final Challenge record = find(challenge);
		if (me == null || record == null || record.status != Challenge.Status.ASSIGNED || record.getContestant() != me) {
			return Result.CANNOT_REJECT;
		}
		final User contender = record.getContender();
		contender.balance = add(contender.balance, record.getStake().getAmount());
		record.status = Challenge.Status.REJECTED;
		challenge.copyFrom(record);
		sessionUser.balance = me.balance;
		return Result.OK;
	}

	/**
	 * Every open challenge (the session user's own too) and those assigned to the session user and
	 * still pending, newest first.
	 */
	public static synchronized List<Challenge> openChallenges(User sessionUser) {
		final User me = users.get(sessionUser.id);
		final List<Challenge> list = new ArrayList<Challenge>();
		for (int i = challenges.size() - 1; i >= 0; i--) {
			final Challenge record = challenges.get(i);
			if (record.status == Challenge.Status.OPEN
					|| (record.status == Challenge.Status.ASSIGNED && record.getContestant() == me)) {
				list.add(copy(record));
			}
		}
		return list;
	}

	/**
	 * Every challenge the session user made or takes part in, newest first.
	 */
	public static synchronized List<Challenge> challengeHistory(User sessionUser) {
		final User me = users.get(sessionUser.id);
		final List<Challenge> list = new ArrayList<Challenge>();
		for (int i = challenges.size() - 1; i >= 0; i--) {
			final Challenge record = challenges.get(i);
			if (me != null && (record.getContender() == me || record.getContestant() == me)) {
				list.add(copy(record));
			}
		}
		return list;
	}

	private static User findByLogin(String login) {
		for (User user : users.values()) {
			if (user.getLogin().equalsIgnoreCase(login)) {
				return user;
			}
		}
		return null;
	}

	private static Challenge find(Challenge challenge) {
		final Integer id = challenge.id;
		return id == null || id.intValue() < 1 || id.intValue() > challenges.size() ? null : challenges.get(id.intValue() - 1);
	}

	private static Challenge copy(Challenge record) {
		final Challenge copy = new Challenge(record.getStake());
		copy.copyFrom(record);
		return copy;
	}

	/** A score as the server keeps it: owned by the user's record, stamped with the time. */
	private static Score stored(Double result, Map<String, Object> context, User record) {
		final Score score = new Score(result, context == null ? null : new HashMap<String, Object>(context), record);
		score.time = System.currentTimeMillis();
		score.order = ++scoreCount;
		return score;
	}

	private static int modeOf(Map<String, Object> context, int otherwise) {
		final Object mode = context == null ? null : context.get(MODE_KEY);
		return mode instanceof Number ? ((Number) mode).intValue() : otherwise;
	}

	private static Money add(Money money, BigDecimal amount) {
		return new Money(money.currency, money.getAmount().add(amount));
	}
}
