/*
 * Sends data through the client and server string converters and reads it back on the other side
 * with the same key. The first test sends an AuthParam request from client to server, then a
 * TransferTicket body and a UserInfo response from server to client. The second shows that a body
 * written under one key cannot be read with another. The third parses a fixed field string into
 * AuthParam directly. JUnit makes a new instance for each test method, so the client and server
 * objects are never shared between tests.
 */
package com.dalritra.casp.common.datatran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalritra.casp.client.datatran.tran.str.ClientTranStrImpl;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.auth.AuthParam;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.JKUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.server.common.datatran.tran.str.ServerTranStrImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TransportTest {
	private final ClientTranStrImpl client = new ClientTranStrImpl();
	private final ServerTranStrImpl server = new ServerTranStrImpl();

	/**
	 * Every message uses the same app code and data format mode "41"; only the request type code
	 * differs between calls.
	 */
	private static Header header(String type) {
		Header header = new Header();
		header.setAppCode("IAM001");
		header.setDataFormatMode("41");
		header.setRequestTypeCode(type);
		return header;
	}

	@Test
	public void requestBodyAndResponseCrossWithKeys() throws Exception {
		// The map is compared with equals after the round trip, so both keys and their values must
		// come back.
		Map extend = new HashMap();
		extend.put("k1", "v1");
		extend.put("k2", "v2");
		AuthParam auth = new AuthParam();
		auth.setAccount("testuser");
		auth.setPassWord("104");
		auth.setAppIp("www.sina.com");
		auth.setExtend(extend);
		CaspRequest request = new CaspRequest();
		request.setHeader(header("1"));
		request.setBody(auth);
		// The client writes with key "123", and the server reads with the same key; the header's
		// type "1" decides that the body is read back as an AuthParam.
		CaspRequest read = server.tranStrToRequest(client.tranResquestToStr(request, "123"), "123");
		AuthParam readAuth = (AuthParam) read.getBody();
		assertEquals("1", read.getHeader().getRequestTypeCode());
		assertEquals("testuser", readAuth.getAccount());
		assertEquals("www.sina.com", readAuth.getAppIp());
		assertEquals(extend, readAuth.getExtend());
		// The slave account is never set, and it comes back as null, not as an empty string.
		assertNull(readAuth.getSlaveAccount());

		TransferTicket ticket = new TransferTicket();
		ticket.setRootTicket("root-1");
		ticket.setRetCode("1000");
		// The class name passed here is what tells tranStrToBody which body type to build from the
		// text.
		TransferTicket readTicket = (TransferTicket) client.tranStrToBody(
				server.tranBodyToStr(ticket, "app-key"), "app-key", TransferTicket.class.getName());
		assertEquals("root-1", readTicket.getRootTicket());
		assertEquals("1000", readTicket.getRetCode());

		// A type 3 reply is read as JKUserInfo, which has one field more than the UserInfo sent.
		UserInfo user = new UserInfo();
		user.setName("demo");
		user.setEmail("demo@mail.example");
		CaspResponse response = new CaspResponse();
		response.setHeader(header("3"));
		response.setBody(user);
		CaspResponse readResponse = client.tranStrToResponse(server.tranResponseToStr(response, "234"), "234");
		JKUserInfo readUser = (JKUserInfo) readResponse.getBody();
		assertEquals("demo", readUser.getName());
		assertEquals("demo@mail.example", readUser.getEmail());
		// The sent UserInfo has no jkReqID, so the extra field on the JKUserInfo read back is
		// null.
		assertNull(readUser.getJkReqID());
	}

	@Test
	public void wrongKeyCannotOpenTheBody() throws Exception {
		TransferTicket ticket = new TransferTicket();
		ticket.setRootTicket("root-1");
		String text = server.tranBodyToStr(ticket, "app-key");
		EncryptParam param = new EncryptParam();
		param.setKey("other-key");
		param.setValue(text);
		// A wrong key makes EncryptFactory.decode give null, while tranStrToBody throws instead;
		// either way, no ticket comes out.
		assertNull(EncryptFactory.decode(param));
		try {
			client.tranStrToBody(text, "other-key", TransferTicket.class.getName());
			fail("a body under another key was read");
		} catch (Exception expected) {
		}
	}

	@Test
	public void sampleStringKeepsEmptyFieldsInPlace() {
		AuthParam auth = new AuthParam();
		// Splitting on ",;" gives 14 fields, eight of them empty. The asserts show values landing
		// by position: the 4th is the temp key, the 6th the auth type, the 9th the password, the
		// 12th the account and the 14th the server ID.
		auth.strToObj(",;,;,;61928014,;,;passwordAuth,;,;(),;1111,;,;,;testuser,;,;55server");
		assertEquals("61928014", auth.getTempKey());
		assertEquals("passwordAuth", auth.getAuthType());
		assertTrue(auth.getExtend().isEmpty());
		assertEquals("1111", auth.getPassWord());
		assertEquals("testuser", auth.getAccount());
		assertEquals("55server", auth.getServerId());
		assertNull(auth.getPinCode());
	}
}
