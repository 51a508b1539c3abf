/*
 * Converts between client messages and their wire strings: a request becomes its header string,
 * Body.G_SPLIT and its body string, and a response string is split back into a Header and a Body.
 * When a key is given, only the body part is encrypted or decrypted through EncryptFactory; the
 * header always stays plain, which lets tranStrToResponse read the header first and use its type
 * code to pick the body class.
 */
package com.dalritra.casp.client.datatran.tran.str;

import com.dalritra.casp.common.datatran.data.Body;
import com.dalritra.casp.common.datatran.data.CaspRequest;
import com.dalritra.casp.common.datatran.data.CaspResponse;
import com.dalritra.casp.common.datatran.data.Header;
import com.dalritra.casp.common.datatran.tran.IClientTran;
import com.dalritra.casp.common.datatran.tran.custom.FetchBodyType;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.util.string.StringUtil;

import org.apache.log4j.Logger;

public class ClientTranStrImpl implements IClientTran {

	private static final Logger logger = Logger
			.getLogger(ClientTranStrImpl.class);

	public String tranResquestToStr(CaspRequest request, String key)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("进入将请求对象转换成字符串接口");
		}
		Header header = request.getHeader();
		Body body = request.getBody();

		String headerStr = header.objToStr();
		String bodyStr = body.objToStr();

		if (!StringUtil.isNull(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("加密前请求体：" + bodyStr);
			}

			EncryptParam encParam = new EncryptParam();
			encParam.setKey(key);
			encParam.setValue(bodyStr);
			bodyStr = EncryptFactory.encode(encParam);

			if (logger.isDebugEnabled()) {
				logger.debug("加密后请求体：" + bodyStr);
			}
		}

		return headerStr + Body.G_SPLIT + bodyStr;
	}

	public Body tranStrToBody(String data, String key, String className)
			throws Exception {
		// className must name a Body subclass with a public no-argument constructor; data here is
		// a bare body string with no header part.
		Body body = (Body) Class.forName(className).newInstance();

		if (!StringUtil.isNull(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("解密前响应体：" + data);
			}

			EncryptParam encParam = new EncryptParam();
			encParam.setKey(key);
			encParam.setValue(data);
			data = EncryptFactory.decode(encParam);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("响应体：" + data);
		}
		body.strToObj(data);
		return body;
	}

	public CaspResponse tranStrToResponse(String data, String key)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("进入将字符串转换为对象接口");
		}
		// split takes a regular expression and drops trailing empty parts, so input without the
		// separator, or with an empty body, gives one element and the read of index 1 throws;
		// parts after the second are ignored.
		String headerAndBodyStr[] = data.split(Body.G_SPLIT_PARSER);
		// 解析生成头
		Header header = new Header();
		header.strToObj(headerAndBodyStr[0]);
		String responseType = header.getRequestTypeCode();

		// 解析生成响应体
		String className = FetchBodyType.response(responseType);
		Body body = (Body) Class.forName(className).newInstance();
		if (!StringUtil.isNull(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("解密前响应体：" + headerAndBodyStr[1]);
			}

			EncryptParam encParam = new EncryptParam();
			encParam.setKey(key);
			encParam.setValue(headerAndBodyStr[1]);
			// Writing the plain text back into the same slot lets the single strToObj call below
			// serve both the encrypted and the unencrypted case.
			headerAndBodyStr[1] = EncryptFactory.decode(encParam);

			if (logger.isDebugEnabled()) {
				logger.debug("解密后响应体 " + headerAndBodyStr[1]);
			}
		}

		body.strToObj(headerAndBodyStr[1]);

		// 生成本地响应体
		CaspResponse caspResponse = new CaspResponse();
		caspResponse.setHeader(header);
		caspResponse.setBody(body);
		return caspResponse;
	}

}
