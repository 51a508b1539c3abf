/*
 * Stand-in for the maker's XML library (com.dalritra.ams.xmlparse), which is not available here:
 * only the members this project calls, on the JDK's DOM parser.
 */
package com.dalritra.ams.xmlparse;

public interface IXMLDoc {
	public IXMLElement getRootEle();
}
