/*
 * Checks whether a CASP server is up by connecting to its probe port, reading one Java-serialized
 * object and comparing it with the server's configured return value. Any failure at any step
 * counts as down.
 */
package com.dalritra.casp.client.serverstate;

import com.dalritra.casp.client.config.ServerConfig;

import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * 通过探测端口检查服务器状态：连接服务器的 probePort，在 timeOut 毫秒内读取探测服务
 * 写出的对象，与服务器配置的 returnValue 相等时服务器可用
 */
public class SocketServerState implements IServerState, ServerStateInterface {
	private static final Logger log = Logger.getLogger(SocketServerState.class);

	public boolean isServerAlive(ServerConfig server) {
		Socket socket = new Socket();
		try {
			// timeOut bounds the connect here and, once set as the read timeout below, also bounds
			// the wait for the object.
			socket.connect(new InetSocketAddress(server.getIp(), server.getProbePort()), server.getTimeOut());
			socket.setSoTimeout(server.getTimeOut());
			Object value = new ObjectInputStream(socket.getInputStream()).readObject();
			return value != null && value.equals(server.getRetValue());
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("服务器" + server.getId() + "探测失败：" + e);
			}
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				log.error("关闭探测连接出错", e);
			}
		}
	}
}
