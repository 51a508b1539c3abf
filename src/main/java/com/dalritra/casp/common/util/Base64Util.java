/*
 * Encodes without line breaks; decoding uses the MIME decoder, which skips line separators.
 */
package com.dalritra.casp.common.util;

import java.util.Base64;

/**
 * Base64 编码工具
 */
public class Base64Util {

	public static byte[] encode(byte[] bytes) {
		return Base64.getEncoder().encode(bytes);
	}

	/**
	 * 可解码带换行的文本（如证书）
	 */
	public static byte[] decode(String str) {
		return Base64.getMimeDecoder().decode(str);
	}
}
