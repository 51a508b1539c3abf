/*
 * Sends one request string over a fresh TCP connection and returns the single reply string.
 * sendReceive casts its argument and hands the request, host and port to init. init connects,
 * writes the request, reads one reply and closes everything in finally. Any IOException is logged
 * and turned into a null return instead of being thrown.
 */
package com.dalritra.casp.common.rpc.socket.client;

import com.dalritra.casp.common.datatran.data.SocketCommunicateData;
import com.dalritra.casp.common.datatran.data.base.CommunicateData;
import com.dalritra.casp.common.rpc.IRpc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class SocketClient implements IRpc {

	private static final Logger logger = Logger.getLogger(SocketClient.class);

	public String sendReceive(CommunicateData communicateData) {
		// A CommunicateData that is not a SocketCommunicateData throws ClassCastException here
		// rather than returning null.
		SocketCommunicateData data = (SocketCommunicateData) communicateData;
		return init(data.getRequest(), data.getServerIp(), data.getServerPort());
	}

	/**
	 * socket消息发送接口 如果消息出错 返回null
	 */
	public String init(String request, String ip, int port) {
		if (logger.isDebugEnabled()) {
			logger.debug("socket client向server发送数据  ip:" + ip + "  端口:"
					+ port);
		}
		Socket socket = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {

			socket = new Socket(ip, port);
			// Linger on with a zero timeout makes close reset the connection and drop unsent data
			// instead of closing gracefully.
			socket.setSoLinger(true, 0);
			// A read waiting longer than 10000 ms throws SocketTimeoutException, which the
			// IOException branch turns into a null result.
			socket.setSoTimeout(10000);
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
			if (logger.isDebugEnabled()) {
				logger.debug("scoket client发送数据");
			}
			// writeUTF sends a two-byte length prefix before the encoded text. Text whose encoded
			// form exceeds 65535 bytes throws UTFDataFormatException, so the method returns null.
			dos.writeUTF(request);

			if (logger.isDebugEnabled()) {
				logger.debug("返回scoket client接收数据");
			}
			return dis.readUTF();
		} catch (EOFException eofe) {
			logger.error("文件到了结尾！！", eofe);
		} catch (ConnectException connExc) {
			connExc.printStackTrace();
			logger.error("socket服务器连接失败！", connExc);
		} catch (IOException e) {
			if(e instanceof SocketTimeoutException) {
				// 超时不打印堆栈
			} else {
				e.printStackTrace();
			}
			logger.error("socket client发送接收数据错误", e);
		} finally {
			// Closing a stream obtained from a socket also closes the socket, so the later closes
			// act on an already closed connection.
			if (dos != null) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("client发送流关闭");
					}
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
					logger.error("client发送流关闭出错", e);
				}
				dos = null;
			}
			if (dis != null) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("client发送流关闭");
					}
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
					logger.error("client发送流关闭出错", e);
				}
				dis = null;
			}

			if (socket != null) {
				try {
					socket.close();
					if (logger.isDebugEnabled()) {
						logger.debug("client socket关闭");
					}
				} catch (IOException e) {
					e.printStackTrace();
					logger.error("client socket关闭出错", e);
				}
				socket = null;
			}
		}
		return null;
	}
}
