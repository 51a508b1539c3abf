package com.dalritra.casp.common.util;

import com.dalritra.version.VersionControl;

import java.net.URL;

/**
 * 从 classPath 中查找资源
 */
public class LoaderUtil {

	/**
	 * 通过文件名称获取 classPath 中的 URL，找不到时返回 null
	 */
	public static URL getFile(String fileName) {
		return VersionControl.getFile(fileName);
	}
}
