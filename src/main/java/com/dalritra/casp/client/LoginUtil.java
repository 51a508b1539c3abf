/*
 * Client-side helpers for CASP single sign-on: they read the ticket request parameter and, when a
 * login is needed, redirect the browser to the current CASP server's login URL. The redirect
 * carries the page originally requested as the target parameter, with the ticket and target
 * parameters removed, followed by the configured appCode. The parameter names and the chosen
 * server both come from the CaspClientConfig singleton, which must be loaded before
 * redirectToServer is called.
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

public class LoginUtil extends CoreLoginUtil
{
	private static LoginUtil instance = null;
	private static final Logger log = Logger.getLogger(LoginUtil.class);

	private LoginUtil()
	{

	}

	/**
	 * Creates the single shared instance on the first call. The private constructor leaves no
	 * other way to get one.
	 */
	public static LoginUtil getInstance()
	{
		if (instance == null)
			instance = new LoginUtil();
		return instance;
	}

	/**
	 * 查看整个请求中是否存在CASP票据；
	 * @param request
	 * 
	 */
	public boolean checkTicket(HttpServletRequest request)
	{
		if (log.isDebugEnabled())
			log.debug("查看请求中是否有 CASP 票据；");
		String ticket = getTicket(request);
		// Only null counts as absent, so a ticket parameter that is present with an empty value
		// still makes this return true.
		if (ticket == null)
			return false;
		return true;
	}

	/**
	 * 获取请求中CASP票据；
	 * @param request
	 */
	public String getTicket(HttpServletRequest request)
	{
		if (log.isDebugEnabled())
			log.debug("获取请求中CASP票据；");
		// Returns null when the request carries no such parameter, either in the query string or
		// as a form field.
		return request.getParameter(CaspClientConfig.TICKET_PARAM_NAME);
	}

	/**
	 * 跳转到登录页面，并将跳转之前请求的URL和查询字符串作为target参数发送给服务器；
	 * @param request
	 * @param response
	 */
	public void redirectToServer(HttpServletRequest request, HttpServletResponse response)
	{
		if (log.isDebugEnabled())
			log.debug("跳转到登录页面；");
		String requesturl = request.getRequestURL().toString();
		String queryString = request.getQueryString();

		StringBuffer clientBuffer=new StringBuffer();
		clientBuffer.append(requesturl);
		// The query string is appended only when it is not empty, so a request without one yields
		// just the request URL.
		if (!StringUtil.isNull(queryString))
			clientBuffer.append("?").append(queryString);
		
		//删除票据和跳转前页面地址
		String targetUrl=clientBuffer.toString();
		// Both parameters are stripped so that the URL sent as target holds neither the ticket
		// just received nor a target left over from an earlier round trip.
		targetUrl=URLUtil.removeQueryString(targetUrl, CaspClientConfig.TICKET_PARAM_NAME);
		targetUrl=URLUtil.removeQueryString(targetUrl, CaspClientConfig.TARGER_PARAM_NAME);
		
		if (log.isDebugEnabled())
		{
			log.debug("client request url : " + requesturl);
			log.debug("client request query string : " + queryString);
			log.debug("client target url : " + targetUrl);
		}
		System.out.println("client request url : " + requesturl);
		System.out.println("client request query string : " + queryString);
		System.out.println("client target url : " + targetUrl);

		//获取当前服务器地址(带有target;查询字符串)
		ServerConfig config = CaspClientConfig.getInstance().getCurServer();
		// With no current server there is nowhere to send the user. The error is logged and the
		// method returns without writing a redirect, which leaves the response to the caller.
		if(config==null){
			System.out.println("config:"+config);
			log.error("没有可用的CASP服务器！");
			return;
		}
		String redirect = config.getLoginUrl();
		System.out.println("redirect:"+redirect);
		// appCode is appended only together with target, so an empty target leaves the bare login
		// URL.
		if (!StringUtil.isNull(targetUrl))
		{
			redirect=URLUtil.appendQueryString(redirect, CaspClientConfig.TARGER_PARAM_NAME, targetUrl);
			redirect=URLUtil.appendQueryString(redirect, "appCode", CaspClientConfig.getInstance().getAppCode());
			System.out.println("!StringUtil.isNull(target):::" + targetUrl);
		}
		log.info("跳转地址: " + redirect);
		System.out.println("跳转地址: " + redirect);
		try
		{
			response.sendRedirect(redirect);
			System.out.println("跳转地址: " + redirect );
		}
		catch (IOException e)
		{
			// A failed redirect is logged and swallowed, and callers get no exception.
			e.printStackTrace();
			log.error("跳转到CASP登陆页面时出错",e);
		}
	}
}
