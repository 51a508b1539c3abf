/*
 * Authentication body that DataUtil.createAuthRequest fills for every login style. Each style
 * leaves the fields it does not use null, and those go out as empty fields. Unlike the other
 * bodies, it lays out all fourteen of its fields itself instead of appending to the Body list.
 */
package com.dalritra.casp.common.datatran.data.auth;

import com.dalritra.casp.common.datatran.data.Body;

import java.util.Map;

/**
 * 认证参数
 */
public class AuthParam extends Body {
	/** 请求类型：1 一次认证，2 二次认证，11 帐号ID认证 */
	private String requestType;
	/** 主帐号 */
	private String account;
	/** 从帐号 */
	private String slaveAccount;
	/** 静态密码、令牌序列号或短信密码 */
	private String passWord;
	private String clientIp;
	/** 令牌口令 */
	private String pinCode;
	/** Base64 证书 */
	private String cert;
	private String authType;
	private Map extend;
	private String rootTicket;
	private String targetAppCode;

	/**
	 * Base fields sit at their own places here: appIp at 0, tempKey at 3 and serverId at 13, not
	 * at 0 to 2. This order and fromFields must therefore change together.
	 */
	protected Object[] toFields() {
		return new Object[] { getAppIp(), clientIp, requestType, getTempKey(), rootTicket, authType,
				pinCode, extend, passWord, cert, targetAppCode, account, slaveAccount, getServerId() };
	}

	/**
	 * Each index matches the position in toFields; text written in the plain Body layout would put
	 * tempKey into appIp.
	 */
	protected void fromFields(String[] fields) {
		setAppIp(field(fields, 0));
		clientIp = field(fields, 1);
		requestType = field(fields, 2);
		setTempKey(field(fields, 3));
		rootTicket = field(fields, 4);
		authType = field(fields, 5);
		pinCode = field(fields, 6);
		// extend travels as "(k=v,...)" and comes back as a HashMap, or as null when its field is
		// empty.
		extend = mapField(fields, 7);
		passWord = field(fields, 8);
		cert = field(fields, 9);
		targetAppCode = field(fields, 10);
		account = field(fields, 11);
		slaveAccount = field(fields, 12);
		setServerId(field(fields, 13));
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSlaveAccount() {
		return slaveAccount;
	}

	public void setSlaveAccount(String slaveAccount) {
		this.slaveAccount = slaveAccount;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public Map getExtend() {
		return extend;
	}

	public void setExtend(Map extend) {
		this.extend = extend;
	}

	public String getRootTicket() {
		return rootTicket;
	}

	public void setRootTicket(String rootTicket) {
		this.rootTicket = rootTicket;
	}

	public String getTargetAppCode() {
		return targetAppCode;
	}

	public void setTargetAppCode(String targetAppCode) {
		this.targetAppCode = targetAppCode;
	}
}
