/*
 * Edits the query part of a URL as plain text, without parsing the rest of the URL.
 */
package com.dalritra.casp.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 查询字符串工具
 */
public class URLUtil {

	/**
	 * 删除查询字符串中指定名称的参数及其值，没有剩余参数时同时去掉 "?"
	 */
	public static String removeQueryString(String url, String name) {
		int index = url.indexOf('?');
		if (index == -1) {
			return url;
		}
		StringBuffer query = new StringBuffer();
		String[] params = url.substring(index + 1).split("&");
		for (int i = 0; i < params.length; i++) {
			String paramName = params[i].split("=", 2)[0];
			// Drops empty pieces too: with name x, "a?x=1&&y=2" gives "a?y=2" and "a?x=1" gives
			// "a".
			if (params[i].length() == 0 || paramName.equals(name)) {
				continue;
			}
			query.append(query.length() == 0 ? "" : "&").append(params[i]);
		}
		String path = url.substring(0, index);
		return query.length() == 0 ? path : path + "?" + query;
	}

	/**
	 * 在 URL 后追加参数 name=value，value 按 UTF-8 编码
	 */
	public static String appendQueryString(String url, String name, String value) {
		String sign = url.indexOf('?') == -1 ? "?" : "&";
		try {
			// Only the value is encoded: "a" becomes "a?n=v" and "a?x=1" becomes "a?x=1&n=v".
			return url + sign + name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
