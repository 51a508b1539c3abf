/*
 * Ticket body that appends two fields after the seven TransferTicket fields, so slaveAcc is read
 * at 7 and jkReqID at 8; text shorter than nine fields leaves the missing ones null.
 */
package com.dalritra.casp.common.datatran.data.ticket;

/**
 * 带从帐号和'箭客'登录标识的票据
 */
public class JKTransferTicket extends TransferTicket {
	private String slaveAcc;
	private String jkReqID;

	protected Object[] toFields() {
		return concat(super.toFields(), slaveAcc, jkReqID);
	}

	protected void fromFields(String[] fields) {
		super.fromFields(fields);
		slaveAcc = field(fields, 7);
		jkReqID = field(fields, 8);
	}

	public String getSlaveAcc() {
		return slaveAcc;
	}

	public void setSlaveAcc(String slaveAcc) {
		this.slaveAcc = slaveAcc;
	}

	public String getJkReqID() {
		return jkReqID;
	}

	public void setJkReqID(String jkReqID) {
		this.jkReqID = jkReqID;
	}
}
