/*
 * Two emptiness checks that differ on whitespace: " " is not null to isNull but is empty to
 * isEmptyStr.
 */
package com.dalritra.casp.common.util.string;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null 或空字符串时返回 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空字符串或只含空白字符时返回 true
	 */
	public static boolean isEmptyStr(String str) {
		return str == null || str.trim().length() == 0;
	}
}
