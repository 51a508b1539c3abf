/*
 * Holds shared string constants: token and encryption method names, the encryption switch key,
 * cache identifiers, VPN-related values and the dynamic-configuration key that triggers the server
 * heartbeat task.
 */
package com.dalritra.casp.common.code;

public class Contants {

	/*
	 * 生成token方法名
	 */
	public static final String KEY_GENERATOR_TYPE = "AMS";
	/*
	 * 加密方法名
	 */
	public static final String ALGORITHM_TYPE = "AMS";
	/**
	 * 加密开关
	 */
	public static final String ENCRYPT_SWITCH = "isEncrypt";
	/**
	 * 缓存标识
	 */
	public static final String POTAL_KEY = "portal";
	/**
	 * Like the portal key above, these name separate cache areas, one per subsystem.
	 */
	public static final String ACCOUNT_KEY = "account";
	public static final String BUSINESS_KEY = "business";
	public static final String AUDIT_KEY = "audit";
	public static final String SYSTEM_KEY = "system";
	public static final String VPN_KEY = "vpn";
	/*
	 * 微联相关字段
	 */
	public static final String VPN_STATUS_START = "start";
	public static final String VPN_TOKEN_KEY = "4aandvpn";
	/*
	 * 服务器心跳线程定时触发服务心跳使用的KEY,动态配置表内
	 */
	public static final String SERVER_TO_SERVER_TASK_KEY = "ServerToServerTask";

}
