// Stand-in for the Scoreloop client SDK (an in-process replacement of the game server).
package com.scoreloop.client.android.core.model;

import java.math.BigDecimal;

/**
 * An amount of coins in a currency ("SLD"). Immutable.
 */
public class Money implements Comparable<Money> {

	final String currency;
	private final BigDecimal amount;

	public Money(String currency, BigDecimal amount) {
		this.currency = currency;
		this.amount = amount;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * Compares the amounts; the game uses one currency only.
	 */
	@Override
	public int compareTo(Money other) {
		return amount.compareTo(other.amount);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Money)) {
			return false;
		}
		final Money money = (Money) other;
		return currency.equals(money.currency) && amount.compareTo(money.amount) == 0;
	}

	@Override
	public int hashCode() {
		return currency.hashCode() * 31 + amount.stripTrailingZeros().hashCode();
	}
}
