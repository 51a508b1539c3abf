/*
 * Stand-in for the CASP sign-in server, which can't be had here. It is not the server: a plain
 * in-memory socket server that lets the library run end to end. It answers one request per
 * connection (readUTF, then writeUTF, as SocketClient frames them), reads each request with the
 * app key of the header's appCode, and encodes the reply body with the request body's temp key.
 * Apps and users come from a small text file given at start; root tickets and SMS codes live only
 * in memory, and SMS codes are printed on the console in place of an SMS gateway.
 *
 * Start: CaspServerStub <port> <serverId> <dataFile>
 */
package com.dalritra.casp.server;

import com.dalritra.casp.common.code.RequestTypeCode;
import com.dalritra.casp.common.code.ResultCode;
import com.dalritra.casp.common.code.ResultCodeMess;
import com.dalritra.casp.common.datatran.data.Body;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.SimpleRetValue;
import com.dalritra.casp.common.datatran.data.auth.AuthParam;
import com.dalritra.casp.common.datatran.data.sms.SendSmsParam;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.ComplexUserInfo;
import com.dalritra.casp.common.datatran.data.user.JKUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.util.CertUtil;
import com.dalritra.casp.common.util.string.StringUtil;
import com.dalritra.casp.server.common.datatran.tran.str.ServerTranStrImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CaspServerStub {
	private static final String NO_PASSWORD_AUTH = "hnNoPasswordAuth";

	private final String serverId;
	private final Map<String, String> appKeys = new HashMap<String, String>();
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	/** root ticket -> { account, jkReqID } */
	private final Map<String, String[]> tickets = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final ServerTranStrImpl tran = new ServerTranStrImpl();
	private final SecureRandom random = new SecureRandom();

	// user fields, after "user"
	private static final int ACCOUNT = 0, PASSWORD = 1, TOKEN = 2, PIN = 3, USER_ID = 4, NAME = 5,
			EMAIL = 6, MASTER = 7;

	public static void main(String[] args) throws IOException {
		ResultCodeMess.init();
		CaspServerStub stub = new CaspServerStub(args[1], args[2]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("CASP stand-in " + args[1] + " listening on port " + args[0]);
		stub.serve(server);
	}

	/**
	 * Data file: one "app appCode appKey" or "user account password tokenSerial pin userId name
	 * email masterAccount" a line, blank-separated, "-" for none; "#" starts a comment line.
	 */
	public CaspServerStub(String serverId, String dataFile) throws IOException {
		this.serverId = serverId;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if ("app".equals(words[0])) {
				appKeys.put(words[1], words[2]);
			} else if ("user".equals(words[0])) {
				String[] user = new String[MASTER + 1];
				for (int i = 0; i < user.length; i++) {
					user[i] = "-".equals(words[i + 1]) ? null : words[i + 1];
				}
				users.put(user[ACCOUNT], user);
			}
		}
	}

	public void serve(ServerSocket server) throws IOException {
		for (;;) {
			Socket socket = server.accept();
			try {
				socket.setSoTimeout(10000);
				String request = new DataInputStream(socket.getInputStream()).readUTF();
				new DataOutputStream(socket.getOutputStream()).writeUTF(handle(request));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				socket.close();
			}
		}
	}

	private String handle(String text) throws Exception {
		Header header = new Header();
		header.strToObj(text.split(Body.G_SPLIT_PARSER)[0]);
		String appKey = appKeys.get(header.getAppCode());
		if (appKey == null) {
			throw new IllegalArgumentException("unknown appCode " + header.getAppCode());
		}
		CaspRequest request = tran.tranStrToRequest(text, appKey);
		Body body = reply(header.getRequestTypeCode(), request.getBody());
		if (body == null) {
			return "";
		}
		CaspResponse response = new CaspResponse();
		response.setHeader(header);
		response.setBody(body);
		return tran.tranResponseToStr(response, request.getBody().getTempKey());
	}

	private Body reply(String type, Body body) {
		if (RequestTypeCode.AUTH.equals(type) || RequestTypeCode.SECOND_AUTH.equals(type) || "11".equals(type)) {
			return auth(type, (AuthParam) body);
		}
		if (RequestTypeCode.SEND_SMS.equals(type)) {
			return sendSms((SendSmsParam) body);
		}
		TransferTicket ticket = (TransferTicket) body;
		String[] session = tickets.get(ticket.getRootTicket());
		if (RequestTypeCode.LOGOUT.equals(type)) {
			tickets.remove(ticket.getRootTicket());
			return null;
		}
		if (RequestTypeCode.TICKET.equals(type)) {
			return ticket(session == null ? ResultCode.RESULT_HAS_NO_TICKET : ResultCode.RESULT_OK,
					ticket.getRootTicket(), ticket.getTargetAppCode());
		}
		UserInfo info = RequestTypeCode.QUERY.equals(type) ? new JKUserInfo()
				: "7".equals(type) ? new ComplexUserInfo() : new UserInfo();
		if (session == null) {
			info.setRetCode(ResultCode.RESULT_HAS_NO_TICKET);
			return info;
		}
		String[] user = users.get(session[0]);
		info.setRetCode(ResultCode.RESULT_OK);
		info.setUserId(user[USER_ID]);
		info.setName(user[NAME]);
		info.setEmail(user[EMAIL]);
		if (info instanceof JKUserInfo) {
			((JKUserInfo) info).setJkReqID(session[1]);
		}
		if (info instanceof ComplexUserInfo) {
			Map<String, String> accounts = new HashMap<String, String>();
			for (String[] slave : users.values()) {
				if (user[ACCOUNT].equals(slave[MASTER])) {
					accounts.put(slave[ACCOUNT], slave[USER_ID]);
				}
			}
			((ComplexUserInfo) info).setAccounts(accounts);
		}
		return info;
	}

	private TransferTicket auth(String type, AuthParam param) {
		String authType = "11".equals(type) ? NO_PASSWORD_AUTH : param.getAuthType();
		String account = StringUtil.isNull(param.getAccount()) ? param.getSlaveAccount() : param.getAccount();
		boolean accepted;
		if (ResultCode.RESULT_PWD_AUTH.equals(authType)) {
			accepted = same(user(account, PASSWORD), param.getPassWord());
		} else if (ResultCode.RESULT_TOKEN_AUTH.equals(authType)) {
			accepted = same(user(account, TOKEN), param.getPassWord()) && same(user(account, PIN), param.getPinCode());
		} else if (ResultCode.RESULT_SMS_AUTH.equals(authType)) {
			accepted = same(smsCodes.get(account), param.getPassWord());
		} else if (ResultCode.RESULT_CERT_AUTH.equals(authType) || NO_PASSWORD_AUTH.equals(authType)) {
			if (!StringUtil.isNull(param.getCert())) {
				account = CertUtil.getUid(CertUtil.createCertByBase64Str(param.getCert()));
			}
			accepted = true;
		} else {
			return ticket(ResultCode.RESULT_AUTHTYPE_NOT_EXIST, null, null);
		}
		if (StringUtil.isNull(account)) {
			return ticket(ResultCode.RESULT_AUTH_PARAM_IS_NULL, null, null);
		}
		if (!users.containsKey(account)) {
			return ticket(ResultCode.RESULT_MASTER_ACC_NOT_EXIST, null, null);
		}
		if (!accepted) {
			return ticket(ResultCode.RESULT_MASTER_ACC_PWD_ERROR, null, null);
		}
		if (ResultCode.RESULT_SMS_AUTH.equals(authType)) {
			smsCodes.remove(account);
		}
		if (RequestTypeCode.SECOND_AUTH.equals(type)) {
			boolean live = tickets.containsKey(param.getRootTicket());
			return ticket(live ? ResultCode.RESULT_OK : ResultCode.RESULT_HAS_NO_TICKET, param.getRootTicket(),
					param.getTargetAppCode());
		}
		String rootTicket = newId();
		tickets.put(rootTicket, new String[] { account, newId() });
		return ticket(ResultCode.RESULT_OK, rootTicket, param.getTargetAppCode());
	}

	private SimpleRetValue sendSms(SendSmsParam param) {
		SimpleRetValue ret = new SimpleRetValue();
		if (!users.containsKey(param.getMasterAcc())) {
			ret.setRetCode(ResultCode.RESULT_MASTER_ACC_NOT_EXIST);
			ret.setErrorInfo(ResultCodeMess.getMess(ResultCode.RESULT_MASTER_ACC_NOT_EXIST));
			return ret;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(param.getMasterAcc(), code);
		System.out.println("SMS code for " + param.getMasterAcc() + ": " + code);
		ret.setRetCode(ResultCode.RESULT_OK);
		return ret;
	}

	/** A ticket with the code; a new random value and this server's ID when the code is 1000. */
	private TransferTicket ticket(String code, String rootTicket, String targetAppCode) {
		TransferTicket ticket = new TransferTicket();
		ticket.setRetCode(code);
		if (ResultCode.RESULT_OK.equals(code)) {
			ticket.setRootTicket(rootTicket);
			ticket.setRandom(newId());
			ticket.setTargetAppCode(targetAppCode);
			ticket.setServerId(serverId);
		}
		return ticket;
	}

	private String user(String account, int field) {
		String[] user = users.get(account);
		return user == null ? null : user[field];
	}

	private static boolean same(String expected, String given) {
		return expected != null && expected.equals(given);
	}

	private String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
