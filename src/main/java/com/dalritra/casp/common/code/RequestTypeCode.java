/*
 * Lists string codes 1 to 6 and 8 that identify request types such as authentication, query,
 * ticket, logout and SMS sending.
 */
package com.dalritra.casp.common.code;

public class RequestTypeCode {

	/** 主从帐号一次认证 **/
	public final static String AUTH = "1";
	/** 主从帐号二次以上认证 **/
	public final static String SECOND_AUTH = "2";
	/** 用户查询 **/
	public final static String QUERY = "3";
	/** 生成票据 **/
	public final static String TICKET = "4";
	/** 注销 */
	public final static String LOGOUT = "5";
	/** 发送短信验证码 */
	public final static String SEND_SMS = "6";

    /** 查询IAMUserId（功能代码） */
    public final static String QUERY_IAMUSERID = "8";
}
