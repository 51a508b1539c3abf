/*
 * User info plus an accounts map, from account to user number, appended as field 7 in "(k=v,...)"
 * form; an empty field reads back as null.
 */
package com.dalritra.casp.common.datatran.data.user;

import java.util.Map;

/**
 * 主帐号信息及其下属帐号（帐号=用户编号）
 */
public class ComplexUserInfo extends UserInfo {
	private Map accounts;

	protected Object[] toFields() {
		return concat(super.toFields(), accounts);
	}

	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		accounts = mapField(fields, 7);
	}

	public Map getAccounts() {
		return accounts;
	}

	public void setAccounts(Map accounts) {
		this.accounts = accounts;
	}
}
