/*
 * Only DataFormatCode.CUSTOM_STR yields a converter, a new ClientTranStrImpl on each call. Any
 * other mode, null included, is logged and gives null, which callers must check.
 */
package com.dalritra.casp.common.datatran.tran;

import com.dalritra.casp.client.datatran.tran.str.ClientTranStrImpl;
import com.dalritra.casp.common.code.DataFormatCode;

import org.apache.log4j.Logger;

/**
 * 按数据格式编号创建客户端数据转换器
 */
public class TranFactory {
	private static final Logger log = Logger.getLogger(TranFactory.class);

	public static IClientTran createClientTran(String dataFormatMode) {
		if (DataFormatCode.CUSTOM_STR.equals(dataFormatMode)) {
			return new ClientTranStrImpl();
		}
		log.error("不支持的数据格式" + dataFormatMode);
		return null;
	}
}
