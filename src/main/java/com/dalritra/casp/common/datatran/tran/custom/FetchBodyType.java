/*
 * Maps a request-type code to the fully qualified class name of the body expected in each
 * direction. request gives the request-body class and response gives the response-body class. The
 * two mappings differ for the same code; for example, "7" sends a TransferTicket but expects a
 * ComplexUserInfo back. Both return null for a blank code, which is logged as an error, and for
 * any code they do not match.
 */
package com.dalritra.casp.common.datatran.tran.custom;

import com.dalritra.casp.common.code.RequestTypeCode;
import com.dalritra.casp.common.datatran.data.SimpleRetValue;
import com.dalritra.casp.common.datatran.data.auth.AuthParam;
import com.dalritra.casp.common.datatran.data.sms.SendSmsParam;
import com.dalritra.casp.common.datatran.data.ticket.JKTransferTicket;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.ComplexUserInfo;
import com.dalritra.casp.common.datatran.data.user.JKUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.util.string.StringUtil;

import org.apache.log4j.Logger;

public class FetchBodyType {

	public static final Logger log = Logger.getLogger(FetchBodyType.class);
	/**************************请求体转化类型********************************************************/
	/**
	 * 请求体转化类型
	 */
	public static String request(String requestType){
		// A null or blank code, as judged by StringUtil.isNull, yields null, so callers must
		// handle a missing class name.
		if(StringUtil.isNull(requestType)){
			log.error("参数requestType（请求类型）为空");
			return null;
		}
		// Branches are tested in order and the first match wins. The literal "11" is accepted
		// alongside the AUTH and SECOND_AUTH constants.
		if(RequestTypeCode.AUTH.equals(requestType)||RequestTypeCode.SECOND_AUTH.equals(requestType)
				||"11".equals(requestType)){
			//认证参数类型
			if(log.isDebugEnabled()){
				log.debug("请求体为认证参数类型");
			}
			return AuthParam.class.getName();
		}else if(RequestTypeCode.QUERY.equals(requestType)
				||RequestTypeCode.LOGOUT.equals(requestType)
				||RequestTypeCode.QUERY_IAMUSERID.equals(requestType)
				||"7".equals(requestType)){
			//票据类型
			if(log.isDebugEnabled()){
				log.debug("请求体为票据类型");
			}
			// Query, logout and user-id lookups, plus the literal "7", all send a ticket as the
			// request body.
			return TransferTicket.class.getName();
		}else if(RequestTypeCode.TICKET.equals(requestType)){
			if(log.isDebugEnabled()){
				log.debug("请求体为金库票据类型");
			}
			return JKTransferTicket.class.getName();
		}else if(RequestTypeCode.SEND_SMS.equals(requestType)){
			return SendSmsParam.class.getName();
		}
		// An unmatched code returns null here without any log entry.
		return null;
	}
	/**************************响应体转化类型********************************************************/
	/**
	 * 响应体转化类型
	 */
	public static String response(String requestType){
		if(StringUtil.isNull(requestType)){
			log.error("参数 requestType（请求类型）为空");
			return null;
		}
		// TICKET is grouped with the auth codes here. A ticket request sends a JKTransferTicket
		// but gets back a plain TransferTicket.
		if(RequestTypeCode.AUTH.equals(requestType)||RequestTypeCode.SECOND_AUTH.equals(requestType)
				||RequestTypeCode.TICKET.equals(requestType)
				||"11".equals(requestType)){
			if(log.isDebugEnabled()){
				log.debug("响应体为票据类型");
			}
			return TransferTicket.class.getName();
		}else if(RequestTypeCode.QUERY_IAMUSERID.equals(requestType)){
			if(log.isDebugEnabled()){
				log.debug("响应体为用户信息");
			}
			return UserInfo.class.getName();
		}else if(RequestTypeCode.QUERY.equals(requestType)){
			if(log.isDebugEnabled()){
				log.debug("响应体为用户信息类型");
			}
			return JKUserInfo.class.getName();
		}else if(RequestTypeCode.SEND_SMS.equals(requestType)){
			return SimpleRetValue.class.getName();
		}else if("7".equals(requestType)){
			if(log.isDebugEnabled()){
				log.debug("响应体为用户信息类型");
			}
			return ComplexUserInfo.class.getName();
		}
		return null;
	}
}
