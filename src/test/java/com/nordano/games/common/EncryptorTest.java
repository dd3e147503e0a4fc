/*
 * Checks Encryptor round trips. Text encrypted with a seed comes back through decrypt with that
 * same seed, and the stored form differs from the plain text. Decrypting under another seed, or
 * decrypting a string that was never encrypted, must throw.
 */
package com.nordano.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EncryptorTest {

	@Test
	public void roundTripWithTheSameSeed() throws Exception {
		String stored = Encryptor.encrypt("seedscore1", "1000000");
		assertNotEquals("1000000", stored);
		assertEquals("1000000", Encryptor.decrypt("seedscore1", stored));
		// a fresh nonce each time, but any copy decrypts
		assertEquals("42", Encryptor.decrypt("seedscore1", Encryptor.encrypt("seedscore1", "42")));
	}

	@Test
	public void anotherSeedOrNoValueFails() throws Exception {
		String stored = Encryptor.encrypt("seedscore1", "17");
		refused("seedhighscore1", stored);
		refused("seedscore1", "NULL");
	}

	/**
	 * Passes only if decrypt throws; a returned value fails the test.
	 */
	private void refused(String seed, String text) {
		try {
			Encryptor.decrypt(seed, text);
			fail("decrypted " + text);
		} catch (Exception expected) {
		}
	}
}
