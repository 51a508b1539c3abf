/*
 * Body that asks the server to send an SMS code. After the three Body fields come masterAcc at 3,
 * passWord at 4 and the extend map at 5.
 */
package com.dalritra.casp.common.datatran.data.sms;

import com.dalritra.casp.common.datatran.data.Body;

import java.util.Map;

/**
 * 发送短信验证码参数
 */
public class SendSmsParam extends Body {
	private String masterAcc;
	private String passWord;
	private Map extend;

	protected Object[] toFields() {
		return concat(super.toFields(), masterAcc, passWord, extend);
	}

	/**
	 * An empty or missing extend field reads back as null, not as an empty map.
	 */
	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		masterAcc = field(fields, 3);
		passWord = field(fields, 4);
		extend = mapField(fields, 5);
	}

	public String getMasterAcc() {
		return masterAcc;
	}

	public void setMasterAcc(String masterAcc) {
		this.masterAcc = masterAcc;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public Map getExtend() {
		return extend;
	}

	public void setExtend(Map extend) {
		this.extend = extend;
	}
}
