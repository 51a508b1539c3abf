/*
 * User info with one more field, jkReqID, appended at index 7, the same index ComplexUserInfo uses
 * for its accounts.
 */
package com.dalritra.casp.common.datatran.data.user;

/**
 * 带'箭客'登录标识的用户信息
 */
public class JKUserInfo extends UserInfo {
	private String jkReqID;

	protected Object[] toFields() {
		return concat(super.toFields(), jkReqID);
	}

	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		jkReqID = field(fields, 7);
	}

	public String getJkReqID() {
		return jkReqID;
	}

	public void setJkReqID(String jkReqID) {
		this.jkReqID = jkReqID;
	}
}
