/*
 * Input to EncryptFactory: the key text to derive the AES key from, the value to encode or decode,
 * and a type that must be null or "1".
 */
package com.dalritra.casp.common.encrypt;

/**
 * 加解密参数：密钥、待处理文本和加密方式（null 或 "1" 为 AES）
 */
public class EncryptParam {
	private String key;
	private String value;
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
