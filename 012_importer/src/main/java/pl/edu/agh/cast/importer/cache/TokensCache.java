package pl.edu.agh.cast.importer.cache;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

/**
 * Shares equal tokens read by the tokenizers, so that values repeated in many rows are held in
 * memory once.
 */
public final class TokensCache {

	private static final Interner<String> TOKENS = Interners.newWeakInterner();

	private TokensCache() {
	}

	/**
	 * Returns the shared instance of the given token.
	 * 
	 * @param token
	 *            the token, may be null
	 * @return the cached token equal to the given one, or null for null
	 */
	public static String getToken(String token) {
		return token == null ? null : TOKENS.intern(token);
	}
}
