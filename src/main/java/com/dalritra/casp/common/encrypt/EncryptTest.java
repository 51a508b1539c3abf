/*
 * URL-decodes a fixed percent-encoded string and wraps it with the key "IAM105" in an
 * EncryptParam. It then prints whatever EncryptFactory.decode returns for it.
 */
package com.dalritra.casp.common.encrypt;

import java.net.URLDecoder;

public class EncryptTest {
	public static void main(String[] args) {
		EncryptParam ep = new EncryptParam();
		ep.setKey("IAM105");
		String value = URLDecoder.decode("DiocJfN0WMSPcbw2DNOFB7I2Xzaq5SmOp9M31tiLO6qGFmY1J5cM2lH8cC97JmXJGQ7EtyzaXVnp%0A65s4jv64hcne7rdfFGSAj%2FzIxiQukNa0voUcNA70eCtoiDv33uhClCvTvDg%2B5Tw%3D");
		ep.setValue(value);
		String encode = EncryptFactory.decode(ep);
		System.out.println("encoded: " + encode);
	}
}
