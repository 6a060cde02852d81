package com.zennetra.meiliao.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers of the app (not android.text.TextUtils).
 */
public class TextUtils {

	/**
	 * Non-negative hash of the login hash; the server computes the same value.
	 */
	public static String HashCodeNum(String mhash) {
		return String.valueOf(mhash.hashCode() & 0x7fffffff);
	}

	// 将字符串转为时间日期, null when it does not parse
	public static Date stringToDate(String dateString) {
		if (dateString == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Same labels as MsgAdapter.twoDateDistance: 刚刚, N分钟前, 半小时前, N小时前, 昨天, 前天,
	 * 3天前. A null date gives null.
	 */
	public static String twoDateDistance(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return null;
		}
		String result = "";
		long timeLong = endDate.getTime() - startDate.getTime();
		if (timeLong < 1000 * 60) {
			result = "刚刚";
		} else if (timeLong < 1000 * 60 * 60) {
			timeLong = timeLong / 1000 / 60;
			if (timeLong > 30) {
				result = "半小时" + "前";
			} else {
				result = timeLong + "分钟" + "前";
			}
		} else if (timeLong < 1000 * 60 * 60 * 24) {
			timeLong = timeLong / 60 / 60 / 1000;
			result = timeLong + "小时" + "前";
		} else if (timeLong < 1000 * 60 * 60 * 24 * 2) {
			result = "昨天";
		} else if (timeLong < 1000 * 60 * 60 * 24 * 3) {
			result = "前天";
		} else {
			result = "3天前";
		}
		return result;
	}

	// MD5 of the UTF-8 bytes, lower-case hex
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
