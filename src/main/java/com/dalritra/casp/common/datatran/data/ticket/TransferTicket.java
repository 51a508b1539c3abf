/*
 * Ticket body returned by logins and single sign-on requests. After the three Body fields it holds
 * the root ticket, a random value, the result code and the target application code.
 */
package com.dalritra.casp.common.datatran.data.ticket;

import com.dalritra.casp.common.datatran.data.Body;

/**
 * 认证票据
 */
public class TransferTicket extends Body {
	private String rootTicket;
	private String random;
	private String retCode;
	private String targetAppCode;

	protected Object[] toFields() {
		return concat(super.toFields(), rootTicket, random, retCode, targetAppCode);
	}

	/**
	 * Indexes 3 to 6 follow toFields. JKTransferTicket starts its own fields at 7, so adding a
	 * field here means shifting those indexes too.
	 */
	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		rootTicket = field(fields, 3);
		random = field(fields, 4);
		retCode = field(fields, 5);
		targetAppCode = field(fields, 6);
	}

	public String getRootTicket() {
		return rootTicket;
	}

	public void setRootTicket(String rootTicket) {
		this.rootTicket = rootTicket;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getTargetAppCode() {
		return targetAppCode;
	}

	public void setTargetAppCode(String targetAppCode) {
		this.targetAppCode = targetAppCode;
	}
}
