/*
 * Client-side calls to the CASP server: one-time configuration, then authentication, ticket and
 * account queries, each sent as a single request. All three init overloads load CaspClientConfig
 * and ResultCodeMess. The static isFirst flag turns further init calls into no-ops once a load has
 * succeeded. The request methods build a CaspRequest with DataUtil or by hand, pass it to
 * ClientCommunicate.communicate, and return null when no response arrives. Otherwise they cast the
 * response body to the expected ticket or user type. analysTicket is the exception: it parses a
 * ticket string locally, with no server call.
 */
package com.dalritra.casp.client;

import com.dalritra.casp.client.communicate.ClientCommunicate;
import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.client.config.ServerConfig;
import com.dalritra.casp.client.config.ServerManagerConfig;
import com.dalritra.casp.common.code.RequestTypeCode;
import com.dalritra.casp.common.code.ResultCode;
import com.dalritra.casp.common.code.ResultCodeMess;
import com.dalritra.casp.common.datatran.DataUtil;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.data.SimpleRetValue;
import com.dalritra.casp.common.datatran.data.ticket.JKTransferTicket;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.ComplexUserInfo;
import com.dalritra.casp.common.datatran.data.user.JKUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.datatran.tran.IClientTran;
import com.dalritra.casp.common.datatran.tran.TranFactory;
import com.dalritra.casp.common.datatran.tran.custom.FetchBodyType;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.util.CertUtil;
import com.dalritra.casp.common.util.string.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * 登陆辅助工具类
 * <br>
 * 完成一些参数获取和初始化工作
 */
public class CoreLoginUtil {
	private static final Logger log = Logger.getLogger(CoreLoginUtil.class);

	/**
	 * Package-private, so only classes in this package, such as LoginUtil, can create or extend
	 * it.
	 */
	CoreLoginUtil() {

	}

	/**
	 * Shared by every instance, and cleared only after a successful load. A failed init leaves it
	 * true, so a later init call tries again.
	 */
	private static boolean isFirst = true;

	/**
	 * 初始化
	 * <br>
	 * 读取参数文件，初始化客户端配置信息
	 * 
	 * @param  path 参数文件路径
	 * @return      初始化是否成功
	 */
	public boolean init(String path) {
		// Once cleared, this returns true without looking at path, even when the path differs from
		// the one first loaded.
		if (isFirst) {
			if (log.isDebugEnabled()) {
				log.debug("初始化CASP客户端配置文件");
			}
			// A missing file fails here before the configuration is touched, and isFirst stays
			// true.
			File proFile = new File(path);
			if (proFile == null || !proFile.exists()) {
				log.error("找不到文件" + path + ",CASP配置初始化失败");
				return false;
			}
			boolean result = CaspClientConfig.getInstance().init(path);
			if (result){
				isFirst = false;
			}
			// Runs whether or not the configuration load succeeded.
			ResultCodeMess.init();
			return result;
		} else {
			return true;
		}
	}
	
	
	/**
	 * 初始化
	 * <br>
	 * 从输入流读取参数，初始化客户端配置信息
	 * 
	 * @param  inputStream 参数文件输入流
	 * @return             初始化是否成功
	 */
	public boolean init(InputStream inputStream) {
		// This check comes before the isFirst test. A null stream therefore returns false even
		// after an earlier successful init.
		if(inputStream==null){
			log.error("参数文件输入流为空");
			return false;
		}
		
		if (isFirst) {
			if (log.isDebugEnabled()) {
				log.debug("初始化CASP客户端配置文件;");
			}
			boolean result = CaspClientConfig.getInstance().init(inputStream);
			if (result){
				isFirst = false;
			}
			ResultCodeMess.init();
			return result;
		} else {
			return true;
		}
	}

	/**
	 * 初始化
	 * <br>
	 * 通过参数初始化CASP客户端 
	 * 
	 * @param  appCode app编码
	 * @param  appKey  app通信密钥
	 * @return         初始化是否成功
	 */
	public boolean init(String appCode, String appKey) {
		// These checks also come before the isFirst test. After a successful init, blank arguments
		// still return false, while new non-blank values return true without being applied.
		if (StringUtil.isNull(appCode) || StringUtil.isNull(appKey)) {
			log.error("参数资源编号或者资源通信密钥为空");
			return false;
		}
		if (!isFirst) {
			return true;
		}
		if (StringUtil.isEmptyStr(appCode)) {
			log.error("appCode为空");
			return false;
		}
		if (StringUtil.isEmptyStr(appKey)) {
			log.error("appKey为空");
			return false;
		}
		CaspClientConfig config = CaspClientConfig.getInstance();
		config.setAppCode(appCode);
		// appKey arrives encoded and is decoded with the configured encode type. The decoded value
		// is stored and later passed by analysTicket to read ticket strings.
		EncryptParam eParam = new EncryptParam();
		eParam.setKey("IAM");
		eParam.setValue(appKey);
		eParam.setType(config.getEncodeType());
		appKey = EncryptFactory.decode(eParam);
		config.setAppKey(appKey);
		// The client is enabled before loadXml runs. If loadXml fails, the enable flag stays true
		// and isFirst stays true.
		config.setEnable(true);
		boolean result = config.loadXml();
		if (result){
			isFirst = false;
		}
		ResultCodeMess.init();
		return result;
	}

	/**
	 * 获得结果码提示信息
	 * @param resultCode 结果码
	 * @return           提示信息
	 */
	public String getCodeMess(String resultCode) {
		// The message table is filled by ResultCodeMess.init, which each init overload calls.
		return ResultCodeMess.getMess(resultCode);
	}

	/**
	 * 获得结果码提示信息
	 * @param resultCode 结果码
	 * @param language   使用语言
	 * @return           提示信息
	 */
	public String getCodeMess(String resultCode, String language) {
		return ResultCodeMess.getMess(resultCode, language);
	}

	/**
	 * Reflects either init(appCode, appKey) or the last setStatus call, whichever ran later.
	 */
	public boolean isEnable() {
		return CaspClientConfig.getInstance().isEnable();
	}

	/**
	 * 开启或者关闭当前客户端的登录认证
	 * 
	 * @param status true:开启登录认证；false：关闭登录认证
	 */
	public void setStatus(boolean status) {
		CaspClientConfig.getInstance().setEnable(status);
	}

	/**
	 * When state querying is switched off, this reports a live server without checking anything.
	 */
	public boolean hasAliveServer() {
		if (!CaspClientConfig.getInstance().isQueryStateEnable()) {
			return true;
		} else {
			return ServerManagerConfig.getInstance().isServerAlive();
		}

	}

	/**
	 * 帐号静态密码认证
	 * 
	 * @param masterAcc   主帐号
	 * @param slaveAcc    从帐号
	 * @param staticPwd   静态密码
	 * @param userLoginIp 用户登陆IP
	 * @return            认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket accStaticPwdAuth(String masterAcc, String slaveAcc,
			String staticPwd, String userLoginIp) {
		if (log.isDebugEnabled()) {
			log.debug("帐号静态密码认证:" + masterAcc);
		}
		// AUTH marks a first-stage authentication request. The second-stage methods
		// send SECOND_AUTH together with rootTicket and targetAppCode.
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.AUTH, masterAcc,
				staticPwd, userLoginIp, null, null, ResultCode.RESULT_PWD_AUTH, null,
				slaveAcc,null,null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		// A null body also yields null, so callers see the same result as when the server could
		// not be reached.
		return (TransferTicket) response.getBody();
	}

	/**
	 * 帐号静态密码认证,二次认证
	 * 
	 * @param masterAcc   主帐号
	 * @param slaveAcc    从帐号
	 * @param staticPwd   静态密码
	 * @param rootTicket  一次认证成功后获取的id
	 * @param targetAppCode  要认证的appCode
	 * @param userLoginIp 用户登录IP
	 * @return            认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket secondPwdAuth(String masterAcc, String slaveAcc,
			String staticPwd, String rootTicket,String targetAppCode,String userLoginIp) {
		if (log.isDebugEnabled()) {
			log.debug("帐号静态密码二次认证；" + "masterAcc:"+masterAcc);
		}
		// Same request as accStaticPwdAuth, except for stage SECOND_AUTH and the rootTicket from a
		// successful first-stage call, scoped to targetAppCode.
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.SECOND_AUTH, masterAcc,
				staticPwd, userLoginIp, null, null, ResultCode.RESULT_PWD_AUTH,
				null,slaveAcc,rootTicket,targetAppCode);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		return (TransferTicket) response.getBody();
	}
	
	/**
	 * 帐号令牌认证
	 * 
	 * @param masterAcc   主帐号
	 * @param token       令牌序列号
	 * @param pinCode     令牌口令
	 * @param userLoginIp 用户登录IP
	 * @param slaveAcc    从帐号
	 * @return            认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket accTokenAuth(String masterAcc, String token,
			String pinCode, String userLoginIp,String slaveAcc) {
		if (log.isDebugEnabled()) {
			log.debug("账号令牌认证:" + "masterAcc:"+masterAcc);
		}
		// The token serial goes in the argument that holds the static password in
		// accStaticPwdAuth, and pinCode in the fifth argument. RESULT_TOKEN_AUTH is passed as the
		// auth mode.
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.AUTH, masterAcc, token,
				userLoginIp, pinCode, null, ResultCode.RESULT_TOKEN_AUTH, null,slaveAcc,null,null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		return (TransferTicket) response.getBody();
	}

	
	/**
	 *  账号令牌二次认证
	 * @param masterAcc    主帐号
	 * @param token        令牌序列号
	 * @param rootTicket   一次认证成功后的id
	 * @param pinCode      令牌密码
	 * @param userLoginIp  用户登录IP
	 * @param targetAppCode  要认证的appCode
	 * @param slaveAcc     从帐号
	 * @return             认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket secondTokenAuth(String masterAcc, String token,
			String rootTicket,String pinCode, String userLoginIp,String targetAppCode,String slaveAcc) {
		if (log.isDebugEnabled()) {
			log.debug("账号令牌二次认证:" + "masterAcc:"+masterAcc);
		}
		// Same arguments as accTokenAuth, except for SECOND_AUTH and the rootTicket and
		// targetAppCode in the last two arguments.
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.SECOND_AUTH, masterAcc, token,
				userLoginIp, pinCode, null, ResultCode.RESULT_TOKEN_AUTH,null,slaveAcc,rootTicket,targetAppCode);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		return (TransferTicket) response.getBody();
	}
	
	/***
	 * 证书认证
	 * 
	 * @param cert        证书
	 * @param userLoginIp 用户登录Ip
	 * @return            认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket certAuth(X509Certificate cert, String userLoginIp) {
		if (log.isDebugEnabled()) {
			log.debug("证书认证");
		}
		// The certificate is sent as an encoded string in the sixth argument, with no account,
		// password or slave account.
		String certStr = CertUtil.encodeCert(cert);
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.AUTH, null, null,
				userLoginIp, null, certStr, ResultCode.RESULT_CERT_AUTH, null,null,null,null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		return (TransferTicket) response.getBody();
	}

	/**
	 * 将认证票据解析为用户认证信息
	 * @param ticket 用户认证票据
	 * @return 解析后的认证票据，解析失败时返回null
	 */
	public TransferTicket analysTicket(String ticket) {
		// Null or empty input returns null before any parsing.
		if (StringUtil.isNull(ticket)) {
			log.warn("参数票据为空");
			return null;
		}
		// The transformer is chosen by the configured data format mode.
		IClientTran tran = TranFactory.createClientTran(CaspClientConfig
				.getInstance().getDataFormatMode());
		TransferTicket body = null;
		// Type TICKET picks the body class the ticket string is parsed into. The configured appKey,
		// stored decoded by init(appCode, appKey), is passed along so the string can be read.
		String className = FetchBodyType.response(RequestTypeCode.TICKET);
		try {
			body = (TransferTicket) tran.tranStrToBody(ticket,
					CaspClientConfig.getInstance().getAppKey(), className);
			// No server response is involved, so RESULT_OK is set here to mark a parsed ticket. A
			// parse exception leaves body null, and null is returned.
			if(body != null){
				body.setRetCode(ResultCode.RESULT_OK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/***
	 * 根据票据，查询帐号信息
	 * @param ticket 认证票据
	 * @return       用户解析后信息，CASP服务器连接不上时返回null
	 */
	public UserInfo qryUserByTicket(TransferTicket ticket) {
		if (log.isDebugEnabled()) {
			log.debug("根据票据查询账号信息");
		}
		// The ticket must be non-null. Its tempKey is overwritten with a fresh value before
		// sending, so the caller's object is changed.
		CaspRequest request = new CaspRequest();
		Header header = DataUtil.createHeader(RequestTypeCode.QUERY);
		request.setHeader(header);
		ticket.setTempKey(DataUtil.generateTempKey());
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug("根据票据查询账号信息" + request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}
		return (UserInfo) response.getBody();
	}

	/**
	 * 根据认证票据查询用户下属关联帐号信息
	 * 
	 * @param ticket 用户认证票据
	 * @return 关联帐号信息，CASP服务器连接不上时返回null
	 */
	public ComplexUserInfo qryUserListByTicket(TransferTicket ticket) {
		if (log.isDebugEnabled()) {
			log.debug("根据票据查询帐号信息");
		}
		CaspRequest request = new CaspRequest();
		// Sends the same kind of body as qryUserByTicket, also overwriting its tempKey, under a
		// different header type. The reply is cast to ComplexUserInfo.
		Header header = DataUtil.createHeader("7");
		request.setHeader(header);
		ticket.setTempKey(DataUtil.generateTempKey());
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug("根据票据查询帐号信息" + request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}
		return (ComplexUserInfo) response.getBody();
	}

	/***
	 * 获取单点登录票据
	 * @param rootTicket    用户根票据
	 * @param targetAppCode 目标应用编码
	 * @param slaveAcc      用户从帐号
	 * @return              单点登录票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket getSsoTicket(String rootTicket,String targetAppCode,String slaveAcc) {
		if (log.isDebugEnabled()) {
			log.debug("获取单点登录票据");
		}
		CaspRequest request = new CaspRequest();
		Header header = DataUtil.createHeader(RequestTypeCode.TICKET);
		// A JKTransferTicket is sent with jkReqID left unset. That is the only difference from
		// getJKSsoTicket.
		JKTransferTicket ticket = new JKTransferTicket();

		ticket.setRootTicket(rootTicket);
		ticket.setTargetAppCode(targetAppCode);
		ticket.setSlaveAcc(slaveAcc);
		ticket.setTempKey(DataUtil.generateTempKey());
		// The server id is set only when a current server is configured. Otherwise the ticket is
		// sent without one.
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		if (curServer != null) {
			ticket.setServerId(curServer.getId());
		}
		request.setHeader(header);		
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug("获取单点登录票据" + request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}
		return (TransferTicket) response.getBody();
	}
	
	/***
	 * 用户退出登录
	 * @param rootTicket 用户认证票据
	 */
	public void logout(String rootTicket) {
		if (log.isDebugEnabled()) {
			log.debug("用户退出:" + rootTicket);
		}
		// Unlike the query methods, no tempKey is set on this body.
		CaspRequest request = new CaspRequest();
		Header header = DataUtil.createHeader(RequestTypeCode.LOGOUT);
		TransferTicket ticket = new TransferTicket();
		ticket.setRootTicket(rootTicket);
		request.setHeader(header);
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		// The response is discarded, so the caller cannot tell whether logout reached the server.
		ClientCommunicate.communicate(request);
	}
	
	/**
	 * 根据主帐号发送一次性密码
	 * @param masterAcc 主帐号
	 * @return          成功时返回"1000"，否则返回错误信息
	 */
	public String sendSMSByMasterAcc(String masterAcc) {
		// Sends the request with a null password.
		return sendSMSByMasterAcc(masterAcc, null);
	}
	
	/**
	 * 根据主帐号发送一次性密码
	 * 
	 * @param masterAcc 主帐号
	 * @param pwd       密码
	 * @return          成功时返回"1000"，否则返回错误信息
	 */
	public String sendSMSByMasterAcc(String masterAcc, String pwd) {
		// The validation message comes back in the same String channel as the result code, so
		// callers must compare the result against RESULT_OK.
		if (StringUtil.isNull(masterAcc))
			return "参数主帐号不能为空";
		if (log.isDebugEnabled()) {
			log.debug("发送短信密码；" + "masterAcc:"+masterAcc);
		}
		CaspRequest request = DataUtil.createSendSmsRequest(RequestTypeCode.SEND_SMS, masterAcc,
				pwd, null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		// There are three outcomes. Null means no response, RESULT_OK means success, and any other
		// string is an error text. A response without a body gives "发送失败".
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		SimpleRetValue ret = (SimpleRetValue) response.getBody();
		if (ret == null) {
			return "发送失败";
		}
		if (ResultCode.RESULT_OK.equals(ret.getRetCode())) {
			return ResultCode.RESULT_OK;
		}
		return ret.getErrorInfo();
	}

	/**
	 * 主帐号检验密码
	 * 
	 * @param masterAcc
	 *            主帐号
	 * @param smsPwd
	 *            短信密码
	 * @param clientIp
	 *            客户端IP
	 * @return 验证成功后，CASP服务器生成的认证票据。验证失败返回空
	 */
	public TransferTicket masterAccSmsPwdAuth(String masterAcc, String smsPwd,
			String clientIp) {
		if (log.isDebugEnabled()) {
			log.debug("帐号短信密码认证:"+ "masterAcc:"+masterAcc);
		}
		// The SMS password goes in the password argument, with RESULT_SMS_AUTH as the mode. No
		// slave account is sent.
		CaspRequest request = DataUtil.createAuthRequest(RequestTypeCode.AUTH, masterAcc,
				smsPwd, clientIp, null, null, ResultCode.RESULT_SMS_AUTH, null,null,null,null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		return (TransferTicket) response.getBody();

	}
	
	
	
	
	/**
	 * 根据用户根票据和目标应用编号，取出用户用户编号
	 * 
	 * @param rootTicket
	 *            用户根票据
	 * @param appCode
	 *            目标应用编号
	 * @return 用户编号
	 */
	public UserInfo qryIAMUserIDByRTicket(String rootTicket, String appCode) {
		if (log.isDebugEnabled()) {
			log.debug("Query IAM UserID by rootTicket, " + "rootTicket:"
					+ rootTicket + "   appCode:" + appCode);
		}
		// Unlike qryUserByTicket, this builds its own ticket body from rootTicket and appCode
		// rather than taking one from the caller.
		CaspRequest request = new CaspRequest();
		TransferTicket ticket = new TransferTicket();
		Header header = DataUtil.createHeader(RequestTypeCode.QUERY_IAMUSERID);
		request.setHeader(header);
		ticket.setTempKey(DataUtil.generateTempKey());
		ticket.setRootTicket(rootTicket);
		ticket.setTargetAppCode(appCode);
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug("Query IAM UserID by rootTicket, " + "request:"
					+ request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug("Query IAM UserID by rootTicket, " + "response:"
					+ response.toString());
		}
		return (UserInfo) response.getBody();
	}
	
	
	/***
	 * 获取支持箭客和非箭客登录的单点登录票据
	 * @param rootTicket    用户根票据
	 * @param targetAppCode 目标应用编码
	 * @param slaveAcc      用户从帐号
	 * @param jkReqID       用户'箭客'登录后标识登录session的ID
	 * @return              单点登录票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket getJKSsoTicket(String rootTicket,String targetAppCode,String slaveAcc,String jkReqID) {
		if (log.isDebugEnabled()) {
			log.debug("获取单点登录票据");
		}
		CaspRequest request = new CaspRequest();
		Header header = DataUtil.createHeader(RequestTypeCode.TICKET);
		JKTransferTicket ticket = new JKTransferTicket();

		ticket.setRootTicket(rootTicket);
		ticket.setTargetAppCode(targetAppCode);
		ticket.setSlaveAcc(slaveAcc);
		ticket.setTempKey(DataUtil.generateTempKey());
		// The only field added compared with getSsoTicket.
		ticket.setJkReqID(jkReqID);
		
		ServerConfig curServer = CaspClientConfig.getInstance().getCurServer();
		if (curServer != null) {
			ticket.setServerId(curServer.getId());
		}
		request.setHeader(header);		
		request.setBody(ticket);

		if (log.isDebugEnabled()) {
			log.debug("获取单点登录票据" + request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}
		return (TransferTicket) response.getBody();
	}
	
	
	
	/**
	 * 获取用户'箭客'标志唯一标识登录Session的jkReqID<br>
	 * userInfo为空、不是JKUserInfo实例或jkReqID为空时，将返回null。
	 * 
	 * @param userInfo 用户信息
	 * @return         jkReqID
	 */
	public String getJKLoginReqID(UserInfo userInfo){
		 if(userInfo == null){
			 log.debug("userInfo is NUll");
			 return null;
		 }
		 // Only a JKUserInfo with a non-empty id yields a value. For example, a plain UserInfo
		 // returns null, and a JKUserInfo whose jkReqID is "" also returns null.
		 if(userInfo instanceof JKUserInfo){
			 JKUserInfo jkUser = (JKUserInfo)userInfo;
			 String jkReqID = jkUser.getJkReqID();
			 if(StringUtil.isEmptyStr(jkReqID)){
				 return null;
			 }else{
				 return jkReqID;
			 }
		 }else{
			 log.debug("userInfo is not instance of JKUserInfo");
			 return null;
		 }
	}
	
	/**
	 * 根据AccountID获取Ticket
	 * @param accountID 帐号ID
	 * @param clientIP  客户端IP
	 * @return          认证票据，CASP服务器连接不上时返回null
	 */
	public TransferTicket getTicketByAccID(String accountID,String clientIP){
		if (log.isDebugEnabled()) {
			log.info("从帐号:" + accountID);
		}
		
		// No password or token is sent. The account ID travels in the slaveAcc argument, and
		// "hnNoPasswordAuth" goes where the other auth methods pass their auth mode.
		CaspRequest request = DataUtil.createAuthRequest("11", null, null,
				clientIP, null, null, "hnNoPasswordAuth", null,accountID,null,null);

		if (log.isDebugEnabled()) {
			log.debug(request.toString());
		}

		CaspResponse response = ClientCommunicate.communicate(request);
		if (response == null) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug(response.toString());
		}

		// As with the other auth calls, a missing body and an unreachable server both yield null.
		return (TransferTicket) response.getBody();
	}
	
}
