package com.dalritra.casp.common.code;

/**
 * 功能说明： code码
 */
public class ResultCode {

	// ----1000-----
	public final static String RESULT_OK = "1000";
	public final static String RESULT_FAIL = "1001";
	/*
	 * 说明：以下是1010 - 1020之间，认证查询相关错误码。
	 * 在用户认证接口和用户查询接口，会出现相关错误码；（登录错误5次锁定和密码过期的判断，认证/查询中都有）
	 * 另，查询接口中，没有用户禁用的状态。锁定状态，在用户登录错误计数中，有归属该状态的配置，但用户表中没有配置。因此认证中的状态可能性更多一些。
	 */
	/* 帐号不存在 */
	public final static String RESULT_MASTER_ACC_NOT_EXIST = "1010";
	/* 帐号密码错误 */
	public final static String RESULT_MASTER_ACC_PWD_ERROR = "1011";
	/* 帐号被锁定 */
	public final static String RESULT_MASTER_ACC_LOCKED = "1012";
	/* 帐号过期 */
	public final static String RESULT_MASTER_ACC_EXPIRED = "1013";
	/* 登录地址不正确 */
	public final static String RESULT_LOGIN_IP_ERROR = "1014";
	/* 登录时间不正确 */
	public final static String RESULT_LOGIN_TIME_ERROR = "1015";
	/* 密码超过最大错误次数 */
	public final static String RESULT_ACC_MAX_PWD_ERROR = "1016";
	public final static String RESULT_SLAVE_ACC_NOT_EXIST = "1017";
	public final static String RESULT_SLAVE_ACC_PWD_ERROR = "1018";
	/**
	 * 1019 APPID 错误
	 */
	public final static String RESULT_APP_ID_ERROR = "1019";
	/**
	 * 登录账号不存在，改从账户名找主账户名
	 */
	public final static String RESULT_CANOT_FIND_MASTER_BY_SLAVE = "1020";
	/**
	 * 账号未启用
	 */
	public final static String RESULT_NOT_START = "1111";
	public final static String RESULT_ACC_INACTIVE = "1021";
	/**
	 * 1022 账号被禁用
	 */
	public final static String RESULT_ACC_IS_OFF = "1022";
	/**
	 * 动态短信验证码错误
	 */
	public final static String RESULT_DYNAMIC_SMS_ERROR = "1023";

	/* 认证方式 */
	public final static String RESULT_PWD_AUTH = "passwordAuth";
	public final static String RESULT_CERT_AUTH = "certAuth";
	public final static String RESULT_SMS_AUTH = "noteAuth";
	public final static String RESULT_TOKEN_AUTH = "tokenAuth";
	public final static String RESULT_FINGER_AUTH = "fingerprintAuth";

	/**
	 * 未根据user找到手机号
	 */
	public final static String RESULT_CANNOT_FIND_MOBILE_BY_ACC = "1040";
	/*
	 * 1041 手机号格式不正确
	 */
	public final static String RESULT_INVALID_MOBILE = "1041";
	/* 票据相关ERROR */
	/**
	 * 非法票据
	 */
	public final static String RESULT_AUTH_ILLEGAL_TICKET = "1050";
	/**
	 * 过期票据
	 */
	public final static String RESULT_AUTH_EXPIRED_TICKET = "1051";
	/**
	 * 票据不存在
	 */
	public final static String RESULT_HAS_NO_TICKET = "1052";
	/**
	 * 票据检测失败
	 */
	public final static String RESULT_TICKET_CHECK_FAIL = "1053";

	/*
	 * 用于查询无资源，无符合ID的权限，无权限
	 */
	public final static String RESULT_HAS_NO_SERVER = "1100";

	/*
	 * 返回值为空时的情形，用于网关查询失败
	 */
	public final static String RESULT_RESPONSE_IS_NULL = "1110";
	/*
	 * “2001”, “认证参数错误”, “Authentication parameter is error.”
	 */
	public final static String RESULT_AUTH_PARAM_IS_NULL = "2001";
	/*
	 * “2002”, “认证参数错误”, “Authentication parameter is error.”
	 */
	public final static String RESULT_AUTH_PARAM_ERROR = "2002";
	/*
	 * “2003”, “认证参数中的系统编号不存在”, “The system number of authentication parameter is
	 * not exist.”
	 */
	public final static String RESULT_AUTH_PARAM_NO_RESNUM = "2003";
	/*
	 * 账号不存在 RESULT_ACCOUNT_IS_NULL
	 */
	public final static String RESULT_ACCOUNT_IS_NULL = "2004";
	/*
	 * 认证方式不存在 RESULT_AUTHTYPE_NOT_EXIST
	 */
	public final static String RESULT_AUTHTYPE_NOT_EXIST = "2005";

	/*
	 * “2011”, “资源不存在”, “Resource is not exist.”
	 */
	public final static String RESULT_RES_NOT_EXIST = "2011";
	/*
	 * “2012”, “主帐号不存在”, “Master account is not exist.”
	 */
	public final static String RESULT_MASTER_ACC_IS_NULL = "2012";
	/*
	 * “2013”, “从帐号不存在”, “Slave account is not exist.”
	 */
	public final static String RESULT_SLAVE_ACC_IS_NULL = "2013";

	/*
	 * “2014”, “密码为空,请修改密码”, “Password is NULL,should change your password.”
	 */
	public final static String RESULT_PASSWORD_IS_NULL = "2014";
	/*
	 * “2015”, “密码已经过期,请修改密码”, “Password is expire,should change your password.”
	 */
	public final static String RESULT_PASSWORD_EXPIRED = "2015";
	/*
	 * “2016”, “从帐号已过期”, “Slave account is expire.”
	 */
	public final static String RESULT_SLAVE_ACC_EXPIRED = "2016";
	/*
	 * “2017”, “登陆标识无法同时满足”, “Slave authenticate flag can't satisfy at the same
	 * time.”
	 */
	public final static String RESULT_SLAVE_AUTH_NO_MATER = "2017";
	/*
	 * “2018”, “用户对资源无访问权限”, “User has no permission.”
	 */
	public final static String RESULT_RES_NO_PERMISSION = "2018";
	/*
	 * “2019”, “用户没有该种类型的认证方式”, “User don't have the AuthType.”
	 */
	public final static String RESULT_USER_NOT_HAS_AUTHTYPE = "2019";
	/**
	 * “4001”, “策略表参数有误（不支持的认证方式）”
	 */
	public final static String RESULT_POLICY_PARAM_ERROR = "4001";
	/**
	 * "4011","策略的认证方式与用户的认证方式不匹配.policy's auth type not match user's auth type."
	 */
	public final static String RESULT_POLICY_AUTHMODE_FAIL = "4011";

	/*
	 * “2101”,”证书已经被管理员撤销”
	 */
	public final static String RESULT_AUTH_CERT_IS_NULL = "2101";
	/*
	 * “2102” , “证书认证失败”
	 */
	public final static String RESULT_AUTH_CERT_FAIL = "2102";
	/*
	 * “2031”, “非登录网关的标识”, “The auth flag is not belong to gateway.”
	 */
	public final static String RESULT_CENTER_AUTH_IS_NULL = "2031";
	/*
	 * “2032”, “中心鉴权值错误”, “The auth flag is not belong to gateway.”
	 */
	public final static String RESULT_CENTER_AUTH_IS_ERROR = "2032";
	/*
	 * “2201”, “SCC认证失败”, “scc authenticate fail.”
	 */
	public final static String RESULT_AUTH_SCC_FAIL = "2201";
	/**
	 * "001014":"SCC认证必须跳转二次认证",
	 */
	public final static String RESULT_AUTH_SCC_NEXTPATH_REQED = "001014";
	/*
	 * “2211”, “SCC认证-短信验证码过期”, “scc sms expired.”
	 */
	public final static String RESULT_SMS_PASSWORD_EXPIRED = "2211";
	/*
	 * “2212”, “SCC认证-短信验证码失败”, “scc sms password error.”
	 */
	public final static String RESULT_SMS_PASSWORD_ERROR = "2212";

	/*
	 * “2300”, “令牌认证-通信失败(可能未下发算法,无法加解密)”, “令牌认证 not ok.”
	 */
	public final static String RESULT_AUTH_RSA_OPEN_FAIL = "2300";
	/*
	 * “2301”, “令牌认证-通信失败”, “令牌认证 not ok.”
	 */
	public final static String RESULT_AUTH_RSA_FAIL = "2301";
	/*
	 * “2311”, “令牌认证-需要下一个验证码”, “令牌认证 next code.”
	 */
	public final static String RESULT_AUTH_RSA_NEXT_CODE = "2311";
	/*
	 * “2312”, “令牌认证-非法下一个验证码”, “令牌认证next code bad.”
	 */
	public final static String RESULT_AUTH_RSA_NEXT_CODE_BAD = "2312";
	/*
	 * “2321”, “令牌认证-新Pin认证”, “令牌认证new pin.”
	 */
	public final static String RESULT_AUTH_RSA_NEW_PIN = "2321";
	/*
	 * “2322”, “令牌认证-新的Pin不可用”, “令牌认证new pin rejected.”
	 */
	public final static String RESULT_AUTH_RSA_PIN_REJECTED = "2322";
	/*
	 * “2331”, “令牌认证-令牌被锁”, “令牌认证lock user code.”
	 */
	public final static String RESULT_AUTH_RSA_LOCK_USER_CODE = "2331";
	/*
	 * “3001”, “查询票据接口无返回结果，认证失败”
	 */
	public final static String RESULT_QUERY_TICKET_RES_ISNULL = "3001";

	/** "10000":"管理员已认证通过", */
	public final static String RESULT_AUTH_ADMIN_IS_CERTIFIED = "10000";
	/** "10001":"重复认证", */
	public final static String RESULT_AUTH_ADMIN_REPEAT_CERTIFICATION = "10001";
	/** "10002":"凭证过期", */
	public final static String RESULT_AUTH_ADMIN_EXPIRED = "10002";
	/** "10003":"无权限", */
	public final static String RESULT_AUTH_ADMIN_NO_PERMISSIONS = "10003";
	/********************* 登录方式名称 **********************/
	/** "10004":"无该登录方式配置", */
	public final static String RESULT_AUTH_ADMIN_CONFIG_IS_NOT_EXIST = "10004";
	/** "10005":"该登录方式被禁用", */
	public final static String RESULT_AUTH_ADMIN_IS_DISABLED = "10005";
	/** "10010":"全部认证通过", */
	public final static String RESULT_AUTH_ADMIN_ALL_CERTIFIED = "10010";
	/** "10006":"取消认证", */
	public final static String RESULT_AUTH_ADMIN_IS_CANCEL = "10006";
	/** "10007":"已完成鉴权，不需要再次认证", */
	public final static String RESULT_AUTH_ADMIN_HAS_BEEN_CERTIFIED = "10007";
	/** "5000":"管理员不存在", */
	public final static String RESULT_AUTH_ADMIN_IS_NOT_EXIST = "5000";

	/**
	 * 微联令牌-管理员认证
	 */
	/* 不是vpn用户 */
	public final static String VPN_NOT_REGESET = "2332";
	/* token不存在 */
	public final static String VPN_NOT_EXIST = "2333";
	/* 令牌未启用 */
	public final static String VPN_NOT_START = "2334";
	/* 从账户没有vpn权限 */
	public final static String NOT_VPN_USER = "2335";

	/** 简配图形错误次数锁定 */
	public static final String PASSERRORCOUNT = "$n$";

	/** 简配图形错误次数锁定-锁定分钟数 */
	public static final String LOCKMINUTES = "$lockmins$";
}
