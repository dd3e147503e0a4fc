/*
 * Turns a Scoreloop Money into display text by joining its amount with a singular or plural string
 * resource.
 */
package com.nordano.tossit.scoreloop.utils;

import android.content.Context;

import com.nordano.tossit.preview.R;
import com.scoreloop.client.android.core.model.Money;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Coin amounts as text, e.g. "1 coin", "250 coins".
 */
public class MoneyFormatter {

	private MoneyFormatter() {
	}

	/**
	 * The amount as a whole number (rounded down) and the coin word, singular for exactly one.
	 */
	public static String format(Money money, Context context) {
		final BigDecimal amount = money.getAmount();
		// compareTo, unlike equals, ignores scale, so 1.00 also takes the singular word. The check
		// uses the exact amount, before any rounding.
		final int word = amount.compareTo(BigDecimal.ONE) == 0 ? R.string.coin_singular : R.string.coin_plural;
		return amount.setScale(0, RoundingMode.DOWN).toPlainString() + " " + context.getString(word);
	}
}
