/*
 * Signing helper whose output depends only on the entries, not on the map's own order, because
 * they are copied into a natural-order TreeMap.
 */
package com.jallatro.game.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class MD5Signature {

	// lower-case hex MD5 of the parameters sorted by key, joined as k=v with &, and the suffix
	public static String createSignWithParas(Map<String, String> paras, String suffix) {
		StringJoiner joined = new StringJoiner("&");
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(paras).entrySet()) {
			joined.add(entry.getKey() + "=" + entry.getValue());
		}
		try {
			// The suffix is appended with no separator, so it must carry its own "&". For example,
			// {b=2, a=1} with "&client_secret=s" hashes a=1&b=2&client_secret=s.
			byte[] digest = MessageDigest.getInstance("MD5").digest((joined + suffix).getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the digest positive, and %032x pads leading zero digits, so the
			// result is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
