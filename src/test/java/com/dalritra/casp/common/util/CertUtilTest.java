/*
 * Loads test certificates from the classpath through LoaderUtil and checks CertUtil. getUid gives
 * "alice" for one certificate and null for a certificate without that name or for null. A
 * certificate written with encodeCert and read back with createCertByBase64Str equals the
 * original, and so does one read from the PEM file's text with its markers cut out.
 */
package com.dalritra.casp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import org.junit.Test;

public class CertUtilTest {

	private static X509Certificate cert(String name) throws Exception {
		return CertUtil.createCertByStream(LoaderUtil.getFile(name).openStream());
	}

	@Test
	public void uidIsTheSubjectCommonName() throws Exception {
		assertEquals("alice", CertUtil.getUid(cert("array.cer")));
		assertNull(CertUtil.getUid(cert("nocn.cer")));
		assertNull(CertUtil.getUid(null));
	}

	@Test
	public void base64FormGivesTheSameCertificateBack() throws Exception {
		X509Certificate cert = cert("array.cer");
		// X509Certificate.equals compares the encoded bytes, so a pass means the Base64 form gives
		// back exactly the same certificate.
		assertEquals(cert, CertUtil.createCertByBase64Str(CertUtil.encodeCert(cert)));
		// the line-broken text between the PEM markers reads as well
		InputStream in = LoaderUtil.getFile("array.cer").openStream();
		// The "\\A" delimiter makes Scanner return the whole file as a single token.
		String pem = new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
		// Only the dash-framed BEGIN and END markers are removed; the line breaks inside the
		// Base64 text stay in.
		String text = pem.replaceAll("-----[A-Z ]+-----", "");
		assertEquals(cert, CertUtil.createCertByBase64Str(text));
	}
}
