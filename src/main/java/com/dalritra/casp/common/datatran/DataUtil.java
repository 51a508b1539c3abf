/*
 * Builds the Header and Body pairs the client sends. createAuthRequest and createSendSmsRequest
 * fill a parameter body, and both pass through createRequest. createRequest stamps a fresh
 * temporary key on the body and attaches a header taken from the client configuration. Nothing is
 * cached; each call makes new objects.
 */
package com.dalritra.casp.common.datatran;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.common.datatran.data.Body;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.auth.AuthParam;
import com.dalritra.casp.common.datatran.data.sms.SendSmsParam;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 生成客户端请求。每个请求体带新的临时密钥，服务器用它加密响应体
 */
public class DataUtil {
	private static final SecureRandom random = new SecureRandom();

	/**
	 * 生成请求头，appCode 和数据格式取自客户端配置
	 */
	public static Header createHeader(String type) {
		CaspClientConfig config = CaspClientConfig.getInstance();
		Header header = new Header();
		header.setAppCode(config.getAppCode());
		header.setDataFormatMode(config.getDataFormatMode());
		header.setRequestTypeCode(type);
		return header;
	}

	/**
	 * 生成认证请求
	 */
	public static CaspRequest createAuthRequest(String type, String masterAcc, String pwd,
			String userLoginIp, String pinCode, String cert, String authType, Map extend,
			String slaveAcc, String rootTicket, String targetAppCode) {
		AuthParam auth = new AuthParam();
		auth.setRequestType(type);
		auth.setAccount(masterAcc);
		auth.setPassWord(pwd);
		auth.setClientIp(userLoginIp);
		auth.setPinCode(pinCode);
		auth.setCert(cert);
		auth.setAuthType(authType);
		auth.setExtend(extend);
		auth.setSlaveAccount(slaveAcc);
		auth.setRootTicket(rootTicket);
		auth.setTargetAppCode(targetAppCode);
		return createRequest(type, auth);
	}

	/**
	 * 生成发送短信验证码请求
	 */
	public static CaspRequest createSendSmsRequest(String type, String masterAcc, String pwd, Map extend) {
		SendSmsParam sms = new SendSmsParam();
		sms.setMasterAcc(masterAcc);
		sms.setPassWord(pwd);
		sms.setExtend(extend);
		return createRequest(type, sms);
	}

	/**
	 * Sets the temporary key before returning, so any Body passed here leaves with a new key even
	 * if the caller had set one.
	 */
	private static CaspRequest createRequest(String type, Body body) {
		body.setTempKey(generateTempKey());
		CaspRequest request = new CaspRequest();
		request.setHeader(createHeader(type));
		request.setBody(body);
		return request;
	}

	/**
	 * 生成8位数字的临时密钥
	 */
	public static String generateTempKey() {
		// nextInt(100000000) yields 0 to 99999999 and %08d pads with zeros, so 42 becomes
		// "00000042" and the key is always eight digits.
		return String.format("%08d", random.nextInt(100000000));
	}
}
