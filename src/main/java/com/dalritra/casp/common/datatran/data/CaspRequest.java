/*
 * Pairs the Header and Body of one client request, as DataUtil.createRequest assembles it.
 */
package com.dalritra.casp.common.datatran.data;

public class CaspRequest {
	private Header header;
	private Body body;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
}
