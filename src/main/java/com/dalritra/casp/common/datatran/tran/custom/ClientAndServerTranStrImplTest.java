/*
 * Exercises round trips between the client and server string converters. A request is serialised
 * by ClientTranStrImpl and parsed back by ServerTranStrImpl. A bare body is serialised by the
 * server side and parsed by the client. A response goes from server to client. Each step prints
 * the produced string and one field of the parsed result, so correctness is judged by reading the
 * console output. Each pair of calls is given the same second argument.
 */
package com.dalritra.casp.common.datatran.tran.custom;

import com.dalritra.casp.client.datatran.tran.str.ClientTranStrImpl;
import com.dalritra.casp.common.code.DataFormatCode;
import com.dalritra.casp.common.code.RequestTypeCode;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.auth.AuthParam;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.server.common.datatran.tran.str.ServerTranStrImpl;

import java.util.HashMap;
import java.util.Map;

public class ClientAndServerTranStrImplTest {

	public static void main(String[] args) throws Exception {
		ClientTranStrImpl clientTranStrImpl=new ClientTranStrImpl();
		ServerTranStrImpl serverTranStrImpl=new ServerTranStrImpl();
		//测试请求体转化
		requestTran(clientTranStrImpl,serverTranStrImpl);
		//测试body转化
		bodyTran(clientTranStrImpl,serverTranStrImpl);
		//测试响应体转化
		responseTran(clientTranStrImpl,serverTranStrImpl);
	}
	
	private static void requestTran(ClientTranStrImpl clientTranStrImpl,ServerTranStrImpl serverTranStrImpl) throws Exception{
		CaspRequest request=new CaspRequest();
		//构造body数据
		Map map=new HashMap();
		map.put("sss1", "df1");
		map.put("ss2", "df2");
		map.put("ss3", "df3");
		map.put("ss4", "df4");
		AuthParam authParam=new AuthParam();
		authParam.setAccount("testuser");
		authParam.setClientIp("127.0.0.1");
		authParam.setPassWord("104");
		authParam.setTargetAppCode("IAM001");
		authParam.setAppIp("www.sina.com");
		authParam.setExtend(map);
		request.setBody(authParam);
		//构造header数据
		Header header=new Header();
		header.setAppCode("IAM001");
		header.setDataFormatMode(DataFormatCode.CUSTOM_XML);
		header.setRequestTypeCode(RequestTypeCode.AUTH);
		request.setHeader(header);
		
		// The server call below receives the same "123" as this client call, so both sides of the
		// round trip see matching arguments.
		String str=clientTranStrImpl.tranResquestToStr(request, "123");
		System.out.println(str);
		CaspRequest caspRequest=serverTranStrImpl.tranStrToRequest(str, "123");
		System.out.println(caspRequest.getBody().getAppIp());
	}
	
	/**
	 * Builds a QUERY response with a UserInfo body, serialises it on the server side and parses it
	 * on the client side, both with "234".
	 */
	private static void responseTran(ClientTranStrImpl clientTranStrImpl,ServerTranStrImpl serverTranStrImpl) throws Exception{
		CaspResponse caspResponse=new CaspResponse();
		//构造header数据
		Header header=new Header();
		header.setAppCode("IAM001");
		header.setDataFormatMode(DataFormatCode.CUSTOM_XML);
		header.setRequestTypeCode(RequestTypeCode.QUERY);
		caspResponse.setHeader(header);
		//构造body数据
		UserInfo user=new UserInfo();
		user.setAppIp("127.0.0.1");
		user.setEmail("testuser@mail.example");
		user.setName("demo");
		caspResponse.setHeader(header);
		caspResponse.setBody(user);
		
		String str=serverTranStrImpl.tranResponseToStr(caspResponse, "234");
		System.out.println(str);
		
		CaspResponse response=clientTranStrImpl.tranStrToResponse(str, "234");
		System.out.println(response.getBody());
	}
	
	/**
	 * Converts a body alone, with no header; the client side is told which class to build by
	 * passing AuthParam's class name.
	 */
	private static void bodyTran(ClientTranStrImpl clientTranStrImpl,ServerTranStrImpl serverTranStrImpl) throws Exception{
		Map map=new HashMap();
		map.put("sss1", "df1");
		map.put("ss2", "df2");
		map.put("ss3", "df3");
		map.put("ss4", "df4");
		AuthParam authParam=new AuthParam();
		authParam.setAccount("testuser");
		authParam.setClientIp("127.0.0.1");
		authParam.setPassWord("104");
		authParam.setTargetAppCode("IAM001");
		authParam.setAppIp("www.sina.com");
		authParam.setExtend(map);
		String bodyStr=serverTranStrImpl.tranBodyToStr(authParam, "123");
		System.out.println(bodyStr);
		
		AuthParam authParam1=(AuthParam)clientTranStrImpl.tranStrToBody(bodyStr, "123", AuthParam.class.getName());
		// Four keys were put into the extend map, so 4 is printed when every entry round-trips.
		System.out.println(authParam1.getExtend().size());
	}

}
