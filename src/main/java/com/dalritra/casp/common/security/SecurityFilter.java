/*
 * Blocks HTTP requests whose method is in a configured list and passes all others down the chain.
 * init fills a static list from the FILTER_REQUEST_MOTHOD parameter. doFilter lowercases the
 * request method before the lookup but uses the list entries as written, so only lowercase entries
 * can match.
 */
package com.dalritra.casp.common.security;

import com.dalritra.casp.common.util.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SecurityFilter implements Filter {

	private static Logger logger = Logger.getLogger(SecurityFilter.class);
	private static List<String> FILTER_REQUEST_MOTHOD_LIST = new ArrayList<String>();

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;

		String requestMethod = httpRequest.getMethod().toLowerCase().trim();

		// 设置过滤请求method
		if (FILTER_REQUEST_MOTHOD_LIST.contains(requestMethod)) {
			// Returning without calling the chain stops the request here, and nothing is written
			// to the response.
			return;
		}

		// 往下放行
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String filterMothod = filterConfig.getInitParameter("FILTER_REQUEST_MOTHOD");
		if (!StringUtil.isEmptyStr(filterMothod)) {
			// A value such as "put_delete" becomes the two entries put and delete.
			String[] filterMothodArr = filterMothod.split("_");
			FILTER_REQUEST_MOTHOD_LIST = Arrays.asList(filterMothodArr);
		}
	}

}
