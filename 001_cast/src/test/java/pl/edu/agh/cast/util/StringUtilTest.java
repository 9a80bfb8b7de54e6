/*
 * Checks StringUtil's null handling, null-safe equality and diacritic removal against literal
 * inputs and expected results.
 */
package pl.edu.agh.cast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The string rules that token matching and change checks rely on.
 */
public class StringUtilTest {

	@Test
	public void nullOrEmptyAndNullSafeEquality() {
		assertTrue(StringUtil.isNullOrEmpty(null));
		assertTrue(StringUtil.isNullOrEmpty(""));
		// A single blank counts as text, since only null and length zero are treated as empty.
		assertFalse(StringUtil.isNullOrEmpty(" "));
		assertTrue(StringUtil.areEqual(null, null));
		assertFalse(StringUtil.areEqual(null, "a"));
		assertFalse(StringUtil.areEqual("a", null));
	}

	@Test
	public void polishDiacriticsBecomePlainLettersInTheSameCase() {
		// Each of the nine Polish diacritics appears here in both cases, and the spaces and the
		// digit pass through unchanged.
		assertEquals("zazolc gesla jazn ZAZOLC GESLA JAZN 1",
				StringUtil.removePolishDiacritics("zażółć gęślą jaźń ZAŻÓŁĆ GĘŚLĄ JAŹŃ 1"));
	}

}
