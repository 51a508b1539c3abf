/*
 * Encrypts and decrypts message text with AES in GCM mode, under a key derived from a shared text
 * key. encode and decode both build their cipher through createCipher, and both return null
 * instead of throwing on any failure.
 */
package com.dalritra.casp.common.encrypt;

import com.dalritra.casp.common.util.Base64Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * 通信加解密。类型 null 或 "1" 使用 AES/GCM，密钥由密钥文本的 SHA-256 摘要生成，
 * 密文为随机 IV 加密文的 Base64 文本
 */
public class EncryptFactory {
	private static final Logger log = Logger.getLogger(EncryptFactory.class);
	public static final String TYPE_AES = "1";
	private static final int IV_LENGTH = 12;
	private static final SecureRandom random = new SecureRandom();

	/**
	 * 加密，失败时返回 null
	 */
	public static String encode(EncryptParam param) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = createCipher(param, Cipher.ENCRYPT_MODE, iv);
			byte[] data = cipher.doFinal(param.getValue().getBytes(StandardCharsets.UTF_8));
			// The result is the 12-byte IV followed by the ciphertext and the 16-byte tag. "abc"
			// gives 12 + 3 + 16 = 31 bytes, which is 44 Base64 characters.
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + data.length);
			System.arraycopy(data, 0, result, IV_LENGTH, data.length);
			return new String(Base64Util.encode(result), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			log.error("加密失败", e);
			return null;
		}
	}

	/**
	 * 解密，密钥不能解开的文本返回 null
	 */
	public static String decode(EncryptParam param) {
		try {
			byte[] data = Base64Util.decode(param.getValue());
			// The IV is read back from the first 12 bytes. A wrong key or altered text fails the
			// tag check in doFinal and ends in the null return.
			Cipher cipher = createCipher(param, Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH));
			byte[] result = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(result, StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.error("解密失败", e);
			return null;
		}
	}

	private static Cipher createCipher(EncryptParam param, int mode, byte[] iv) throws Exception {
		if (param.getType() != null && !TYPE_AES.equals(param.getType())) {
			throw new IllegalArgumentException("不支持的加密方式" + param.getType());
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				param.getKey().getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// Only the first 16 of the 32 digest bytes are used, giving an AES-128 key; the 128-bit
		// tag length must match on both sides.
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
