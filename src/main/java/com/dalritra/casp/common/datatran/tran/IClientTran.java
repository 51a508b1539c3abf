/*
 * Converts a request to text, and text back to a body or a whole response, each with a key passed
 * by the caller; every method may throw.
 */
package com.dalritra.casp.common.datatran.tran;

import com.dalritra.casp.common.datatran.data.Body;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;

/**
 * 客户端数据转换接口
 */
public interface IClientTran {
	public String tranResquestToStr(CaspRequest request, String key) throws Exception;

	public Body tranStrToBody(String data, String key, String className) throws Exception;

	public CaspResponse tranStrToResponse(String data, String key) throws Exception;
}
