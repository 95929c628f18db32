package com.jalvedex.chatitem;

public final class StringUtils {
	private StringUtils() {
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * Returns flags with the given bit set when value is not 0, or cleared when it is.
	 */
	public static int bitSet(int flags, int bit, int value) {
		return value != 0 ? flags | (1 << bit) : flags & ~(1 << bit);
	}

	public static String nullAsEmpty(String s) {
		return s == null ? "" : s;
	}
}
