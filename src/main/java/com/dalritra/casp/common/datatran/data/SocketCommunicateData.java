/*
 * Adds to the request text the address and port of the server it is meant for; serverPort stays 0
 * until it is set.
 */
package com.dalritra.casp.common.datatran.data;

import com.dalritra.casp.common.datatran.data.base.CommunicateData;

/**
 * socket 通信数据，带目标服务器地址和端口
 */
public class SocketCommunicateData extends CommunicateData {
	private String serverIp;
	private int serverPort;

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}
