/*
 * Singleton web front to CoreLoginUtil: it reads the ticket from the iamcaspticket request
 * parameter, or sends the browser to the current server's login URL. redirectToServer rebuilds the
 * requested address, removes the iamcaspticket and target parameters, and appends the result as
 * target along with the configured appCode. All configuration comes from the CaspClientConfig
 * singleton.
 */
package com.dalritra.casp.client;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.client.config.ServerConfig;
import com.dalritra.casp.common.util.URLUtil;
import com.dalritra.casp.common.util.string.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class LoginUtil extends CoreLoginUtil {


	/**
	 * Created on the first getInstance call.
	 */
	private static LoginUtil instance = null;
	private static final Logger log = Logger.getLogger(LoginUtil.class);

	private LoginUtil() {

	}

	public static LoginUtil getInstance() {
		if (instance == null) {
			instance = new LoginUtil();
		}
		return instance;
	}

	/**
	 * 检查请求中CASP票据
	 * 
	 * @param httpRequest
	 *            web请求对象
	 * @return 是否有票据信息 Boolean类型
	 */
	public boolean checkTicket(HttpServletRequest httpRequest) {
		if (log.isDebugEnabled()) {
			log.debug("查看请求中是否有 CASP 票据；");
		}
		// A request with "?iamcaspticket=" gives an empty string, not null, so checkTicket still
		// returns true.
		String ticket = getTicket(httpRequest);
		if (ticket == null) {
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 获取请求中CASP票据
	 * 
	 * @param httpRequest
	 *            web请求对象
	 */
	public String getTicket(HttpServletRequest httpRequest) {
		if (log.isDebugEnabled()) {
			log.debug("获取请求中CASP票据；");
		}
		return httpRequest.getParameter("iamcaspticket");
	}

	/**
	 * 跳转到登陆页面
	 * 
	 * @param request  web请求对象
	 * @param response web响应对象
	 */
	public void redirectToServer(HttpServletRequest request,
			HttpServletResponse response) {
		if (log.isDebugEnabled()) {
			log.debug("跳转到登录页面；");
		}
		String url = request.getRequestURL().toString();
		String query = request.getQueryString();
		StringBuffer visit = new StringBuffer();
		visit.append(url);
		if (!StringUtil.isNull(query)) {
			visit.append("?").append(query);
		}
		// Removing the old ticket and target keeps them from being nested inside the new target
		// value.
		String target = URLUtil.removeQueryString(visit.toString(),
				"iamcaspticket");
		target = URLUtil.removeQueryString(target, "target");

		if (log.isDebugEnabled()) {
			log.debug("client request url : " + url);
		}
		if (log.isDebugEnabled()) {
			log.debug("client request query string : " + query);
		}
		if (log.isDebugEnabled()) {
			log.debug("client target url : " + target);
		}

		ServerConfig config = CaspClientConfig.getInstance().getCurServer();
		// With no server the method returns without writing any response, so the caller must
		// answer the request.
		if (config == null) {
			log.error("没有可用的CASP服务器！");
			return;
		}
		String redirect = config.getLoginUrl();
		if (!StringUtil.isNull(target)) {
			redirect = URLUtil.appendQueryString(redirect, "target", target);
			redirect = URLUtil.appendQueryString(redirect, "appCode",
					CaspClientConfig.getInstance().getAppCode());
		}
		log.info("跳转地址: " + redirect);
		try {
			response.sendRedirect(redirect);
		} catch (IOException e) {
			log.error("跳转到CASP登陆页面时出错", e);
		}
	}

}
