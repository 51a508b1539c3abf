/*
 * Converts X.509 certificates to and from Base64 text and parses them from streams. Every failure
 * is reported by printing the stack trace and returning null. getUid reads the CN from a
 * certificate's subject name, and main joins stream loading to it for a quick check.
 */
package com.dalritra.casp.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertUtil {

	/**
	 * 根据证书获取用户唯一标识
	 * @param cert 证书信息
	 * @return uid
	 */
	public static String getUid(X509Certificate cert) {
		if (cert == null) {
			return null;
		}
		String userDn = cert.getSubjectX500Principal().getName();
		// Splitting on commas gives one piece per subject attribute, and the first piece that
		// starts with CN decides the result, e.g. "CN=server01,O=Org" yields server01.
		String[] dns = userDn.split(",");

		for (String temp : dns) {
			temp = temp.trim();
			if (temp.startsWith("CN=") || temp.startsWith("CN =")) { return temp
					.split("=")[1].trim(); }
		}
		// Null when the subject has no CN attribute.
		return null;

	}

	/**
	 * 用证书生成字符串
	 * @param cert
	 * @return
	 */
	public static String encodeCert(X509Certificate cert) {
		byte[] bytes = null;
		try {
			bytes = cert.getEncoded();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// The DER bytes are Base64-encoded, which is the form of text that createCertByBase64Str
		// takes.
		return new String(Base64Util.encode(bytes));
	}
	
	

	
	/**
	 * The stream is not closed here, so the caller owns it.
	 */
	public static X509Certificate createCertByStream(InputStream inputStream){
		CertificateFactory certFactory;
		X509Certificate cert = null;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate)certFactory.generateCertificate(inputStream);
		} catch (CertificateException e) {
			e.printStackTrace();
			return null;
		}
		return cert;
	}
	/**
	 * 用base64证书字符串生成证书
	 * @param certStr
	 * @return
	 */
	public static X509Certificate createCertByBase64Str(String certStr)
	{
		// A missing X.509 factory and an unparsable certificate both lead to null.
		byte[] certByte =  Base64Util.decode(certStr);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(certByte);
		CertificateFactory certFactory;
		X509Certificate cert = null;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
		} catch (CertificateException e) {
			e.printStackTrace();
			return null;
		}
		
		try
		{
			cert = (X509Certificate)certFactory.generateCertificate(inputStream);
		}catch (CertificateException e)
		{
			e.printStackTrace();
			return null;
		}
		return cert;
	}

	public static void main(String[] args) {
		URL url = LoaderUtil.getFile("array.cer");
		try {
			X509Certificate cert = CertUtil.createCertByStream(url.openStream());
			System.out.println(getUid(cert));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
