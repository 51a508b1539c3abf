/*
 * User body returned by ticket queries: result code, user number, name and email follow the three
 * Body fields at indexes 3 to 6.
 */
package com.dalritra.casp.common.datatran.data.user;

import com.dalritra.casp.common.datatran.data.Body;

/**
 * 用户信息
 */
public class UserInfo extends Body {
	private String retCode;
	/** 用户编号 */
	private String userId;
	private String name;
	private String email;

	protected Object[] toFields() {
		return concat(super.toFields(), retCode, userId, name, email);
	}

	/**
	 * Extends Body directly rather than SimpleRetValue, so retCode has its own field here;
	 * subclasses append from index 7.
	 */
	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		retCode = field(fields, 3);
		userId = field(fields, 4);
		name = field(fields, 5);
		email = field(fields, 6);
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
