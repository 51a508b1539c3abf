/*
 * Drives LoginUtil by hand from main: it configures log4j and the client properties from the
 * working directory, then calls one login routine and logs or prints the result. Each routine
 * exercises one LoginUtil call, such as certificate, SMS or static password login, SMS sending,
 * ticket parsing or ticket lookup by account. Of these, main only runs getTicketByAccID.
 */
package com.dalritra.casp.client;

import com.dalritra.casp.common.code.ResultCode;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.util.CertUtil;
import com.dalritra.casp.common.util.LoaderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class LoginUtilTest {
	
	private static Logger log = Logger.getLogger(LoginUtilTest.class);
	public static void main(String[] arg)
	{
		// If LoginUtil.init reports failure, no request is made.
		if(! init())
		{
			return;
		}
		getTicketByAccID();
	}
	
	public static void certAuth() {

		// The certificate file is looked up through LoaderUtil, and try-with-resources closes its
		// stream on every path.
		URL url = LoaderUtil.getFile("ssoCert.cer");
		X509Certificate cert;
		try (InputStream in = url.openStream()) {
			cert = CertUtil.createCertByStream(in);
			
			TransferTicket ticket = LoginUtil.getInstance().certAuth(cert, null);
			// Any return code other than "1000" is treated as failure; a null ticket is logged
			// without a code message.
			if (ticket == null || !ResultCode.RESULT_OK.equals(ticket.getRetCode()))
			{
				log.info("证书认证失败:"+(ticket == null ? null : LoginUtil.getInstance().getCodeMess(ticket.getRetCode())));
				return;
			}else
			{
				// On success the returned ticket itself is used to fetch the user's details.
				UserInfo userInfo = LoginUtil.getInstance().qryUserByTicket(ticket);
				log.info("证书认证成功"+userInfo);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void smsAuth()
	{
		String userName = "040122";
		String smscode = "472227";
		
		TransferTicket ticket = LoginUtil.getInstance().masterAccSmsPwdAuth(userName, smscode, null);
		// Same rule as certAuth: only "1000" counts as success, and a null ticket is logged
		// without a code message.
		if (ticket == null || !ResultCode.RESULT_OK.equals(ticket.getRetCode()))
		{
			log.info("短信认证失败:"+(ticket == null ? null : LoginUtil.getInstance().getCodeMess(ticket.getRetCode())));
			return;
		}else
		{
			UserInfo userInfo = LoginUtil.getInstance().qryUserByTicket(ticket);
			log.info("短信认证成功"+userInfo);
		}
		
	}
	
	public static void sendSms()
	{
		String account = "040122";
		String mID = "iam254523";
		
		// The raw result of the SMS request is logged as returned, with no code check.
		String requestinfo = LoginUtil.getInstance().sendSMSByMasterAcc(account, mID);
		log.info(requestinfo);
	}
	
	public static void accStaticPwdAuth()
	{
		// A null return throws on getRootTicket().
		TransferTicket ticket = LoginUtil.getInstance().accStaticPwdAuth("test1User", "123456", null, null);
		String rootTicket = ticket.getRootTicket();
		System.out.println("票据:"+rootTicket);
		System.out.println("随机数:"+ticket.getRandom());
	}
	
	public static void analysTicket()
	{
		String ticketStr = "";
		TransferTicket ticket = LoginUtil.getInstance().analysTicket(ticketStr);
	}
	
	public static void getTicketByAccID()
	{
		TransferTicket ticket = LoginUtil.getInstance().getTicketByAccID("test", "127.0.0.1");
		// Unlike certAuth and smsAuth, the return code is printed rather than checked, and a null
		// ticket throws here.
		String rootTicket = ticket.getRootTicket();
		System.out.println("结果:"+ticket.getRetCode());
		System.out.println("票据:"+rootTicket);
		System.out.println("随机数:"+ticket.getRandom());
	}
	
	public static boolean init()
	{
		// Both paths join the working directory with backslash separators. Log4j is configured
		// before LoginUtil.init runs.
		String path  = System.getProperty("user.dir")+"\\WebRoot\\WEB-INF\\lib\\log4j.xml";
		DOMConfigurator.configure (path);  
		//初始化配置信息 param:配置文件路径
		return LoginUtil.getInstance().init(System.getProperty("user.dir")+"\\casp_client_config.properties");
	}
}
