/*
 * Holds the three header fields and converts them to and from text joined by Body.FIELD_SPLIT.
 */
package com.dalritra.casp.common.datatran.data;

/**
 * 请求头和响应头：应用编码、数据格式和请求类型，以 ",;" 连接
 */
public class Header {
	private String appCode;
	private String dataFormatMode;
	private String requestTypeCode;

	public String objToStr() {
		return appCode + Body.FIELD_SPLIT + dataFormatMode + Body.FIELD_SPLIT + requestTypeCode;
	}

	/**
	 * Expects at least three pieces, or the indexing below throws. Unlike Body.field, an empty
	 * piece stays "" rather than null, so "A,;,;C" leaves dataFormatMode empty.
	 */
	public void strToObj(String str) {
		String[] fields = str.split(Body.FIELD_SPLIT, -1);
		appCode = fields[0];
		dataFormatMode = fields[1];
		requestTypeCode = fields[2];
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getDataFormatMode() {
		return dataFormatMode;
	}

	public void setDataFormatMode(String dataFormatMode) {
		this.dataFormatMode = dataFormatMode;
	}

	public String getRequestTypeCode() {
		return requestTypeCode;
	}

	public void setRequestTypeCode(String requestTypeCode) {
		this.requestTypeCode = requestTypeCode;
	}
}
