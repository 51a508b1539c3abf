/*
 * Looks up readable messages for result codes in two bundled properties files, Chinese and
 * English. init loads both into static Properties tables and must run first, or every lookup
 * returns null. The language argument picks the table: no value or zh gives Chinese, en gives
 * English.
 */
package com.dalritra.casp.common.code;

import com.dalritra.casp.common.util.LoaderUtil;
import com.dalritra.casp.common.util.string.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/*
 * 功能说明：根据的错误编码获取错误信息
 */
public class ResultCodeMess {
	static final Logger log = Logger.getLogger(ResultCodeMess.class);
	private static Properties codeMess = new Properties();
	private static Properties codeMess_en = new Properties();
	public final static String ZH = "zh";
	public final static String EN = "en";

	/**
	 * 读取配置文件中的错误码-错误提示信息（中文和英文）。
	 */
	public static void init() {
		try {
			URL url = LoaderUtil
					.getFile("com/dalritra/casp/common/code/codemess.properties");
			InputStream in = url.openStream();
			codeMess.load(in);
			in.close();

			url = LoaderUtil
					.getFile("com/dalritra/casp/common/code/codemess1.properties");
			in = url.openStream();
			codeMess_en.load(in);
			in.close();

			if (log.isInfoEnabled()) {
				log.info("错误码信息文件中读取成功");
			}
		} catch (FileNotFoundException e) {
			log.error("找不到错误码信息文件");
		} catch (IOException e) {
			log.error("读错误码信息文件时出错");
		}
	}

	/**
	 * 获取错误码对应的错误提示信息。
	 */
	public static String getMess(String code) {
		return codeMess.getProperty(code);
	}

	public static String getMess(String code, String language) {
		if (StringUtil.isNull(language) || ZH.equals(language)) {
			return codeMess.getProperty(code);
		} else if (EN.equals(language)) {
			return codeMess_en.getProperty(code);
		} else {
			log.error("找不到语言" + language);
			// Unknown languages get this error text instead of null, so callers receive a non-null
			// string on this branch.
			return "找不到语言" + language;
		}

	}

	/**
	 * Manual check: prints the Chinese file location and working directory, then loads both files
	 * and prints the English message for 2201.
	 */
	public static void main(String[] args) {
		System.out.println(LoaderUtil
				.getFile("com/dalritra/casp/common/code/codemess.properties"));
		System.out.println(System.getProperty("user.dir"));
		init();
		System.out.println("22a01:" + ResultCodeMess.getMess("2201", "en"));
	}

}
