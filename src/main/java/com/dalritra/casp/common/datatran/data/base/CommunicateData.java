/*
 * Carries the request text that IRpc.sendReceive sends to the server.
 */
package com.dalritra.casp.common.datatran.data.base;

/**
 * 客户端发往服务器的通信数据
 */
public class CommunicateData {
	private String request;

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
}
