package com.zennetra.meiliao.util;

public class StringUtils {

	/**
	 * Display length: an ASCII char counts 1, any other (e.g. a Chinese char) counts 2.
	 */
	public static int length(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}
}
