package com.dalritra.casp.common.code;

/*
 * 功能说明：数据格式编号
 */
public class DataFormatCode {
	/**
	 * Two-digit codes: formats 11 to 14 share the leading 1, while SAML, JAAS and the custom
	 * string format each start a group.
	 */
	public static final String CUSTOM_XML = "11";
	public static final String CUSTOM_JOSN = "12";
	public static final String CUSTOM_SOAP = "13";
	public static final String CUSTOM_ASN1 = "14";
	public static final String SAML = "21";
	public static final String JAAS = "31";
	public static final String CUSTOM_STR = "41";// 自定义字符串格式
}
