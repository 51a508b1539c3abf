/*
 * Response body holding only a result code and error text, read from indexes 3 and 4 after the
 * three Body fields.
 */
package com.dalritra.casp.common.datatran.data;

/**
 * 简单返回值：结果码和错误信息
 */
public class SimpleRetValue extends Body {
	private String retCode;
	private String errorInfo;

	/**
	 * Writes five fields in all, and fromFields must keep the same order.
	 */
	protected Object[] toFields() {
		return concat(super.toFields(), retCode, errorInfo);
	}

	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		retCode = field(fields, 3);
		errorInfo = field(fields, 4);
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
