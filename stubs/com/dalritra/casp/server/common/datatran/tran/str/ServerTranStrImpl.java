/*
 * Stand-in for the CASP server's string transformer, the server-side mirror of ClientTranStrImpl:
 * it reads requests and writes responses and bodies in the same form. A blank key means no
 * encryption, as on the client.
 */
package com.dalritra.casp.server.common.datatran.tran.str;

import com.dalritra.casp.client.datatran.tran.str.ClientTranStrImpl;
import com.dalritra.casp.common.datatran.data.Body;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.tran.custom.FetchBodyType;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.util.string.StringUtil;

public class ServerTranStrImpl {

	private final ClientTranStrImpl bodyReader = new ClientTranStrImpl();

	/** Reads a request; the body class comes from FetchBodyType.request. */
	public CaspRequest tranStrToRequest(String data, String key) throws Exception {
		String headerAndBodyStr[] = data.split(Body.G_SPLIT_PARSER);
		Header header = new Header();
		header.strToObj(headerAndBodyStr[0]);
		String className = FetchBodyType.request(header.getRequestTypeCode());
		CaspRequest request = new CaspRequest();
		request.setHeader(header);
		request.setBody(bodyReader.tranStrToBody(headerAndBodyStr[1], key, className));
		return request;
	}

	public String tranResponseToStr(CaspResponse response, String key) {
		return response.getHeader().objToStr() + Body.G_SPLIT + tranBodyToStr(response.getBody(), key);
	}

	public String tranBodyToStr(Body body, String key) {
		String bodyStr = body.objToStr();
		if (StringUtil.isNull(key)) {
			return bodyStr;
		}
		EncryptParam encParam = new EncryptParam();
		encParam.setKey(key);
		encParam.setValue(bodyStr);
		return EncryptFactory.encode(encParam);
	}
}
