/*
 * Seals and opens short UTF-8 texts with AES-GCM under a key hashed from a seed. encrypt puts a
 * fresh 12-byte nonce in front of the cipher text and its tag, and decrypt reads the nonce back
 * from those same leading bytes, so the two must keep this layout. Both derive the key in the same
 * way through key and share no state except the random source.
 */
package com.nordano.games.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts for storage, with a key derived from a seed. The output is Base64 text:
 * a random nonce followed by the AES-GCM cipher text, whose tag makes decryption with any other
 * seed, or of anything this class did not write, fail.
 */
public class Encryptor {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;

	/**
	 * One shared generator supplies the nonces for every call.
	 */
	private static final SecureRandom random = new SecureRandom();

	public static String encrypt(String seed, String plain) throws Exception {
		// Every call draws a new nonce, because GCM must never reuse a nonce with the same key.
		byte[] nonce = new byte[NONCE_LENGTH];
		random.nextBytes(nonce);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed), new GCMParameterSpec(TAG_BITS, nonce));
		byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

		// For a 5-byte text, sealed holds 5 bytes plus a 16-byte tag, so out is 12 + 21 = 33
		// bytes.
		byte[] out = new byte[NONCE_LENGTH + sealed.length];
		System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
		System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		// Input of 13 to 27 bytes passes this check but is too short to hold a tag, so it fails in
		// doFinal instead.
		if (in.length <= NONCE_LENGTH) {
			throw new IllegalArgumentException("Not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(seed),
				new GCMParameterSpec(TAG_BITS, in, 0, NONCE_LENGTH));
		// doFinal checks the tag first, so a wrong seed or altered bytes throw instead of
		// returning text.
		byte[] plain = cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/**
	 * The same seed gives the same key on every run and device.
	 */
	private static SecretKeySpec key(String seed) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(
				seed.getBytes(StandardCharsets.UTF_8));
		// Only the first 16 of the 32 hash bytes are used, which gives an AES-128 key.
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
