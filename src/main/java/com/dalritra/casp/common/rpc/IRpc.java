/*
 * One round trip: send the request text, get back the reply text or null.
 */
package com.dalritra.casp.common.rpc;

import com.dalritra.casp.common.datatran.data.base.CommunicateData;

/**
 * 客户端通信接口：发送请求并返回服务器响应，出错时返回 null
 */
public interface IRpc {
	public String sendReceive(CommunicateData communicateData);
}
