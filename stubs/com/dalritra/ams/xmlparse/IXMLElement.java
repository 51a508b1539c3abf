/*
 * Stand-in for the maker's XML library (com.dalritra.ams.xmlparse), which is not available here:
 * only the members this project calls, on the JDK's DOM parser.
 */
package com.dalritra.ams.xmlparse;

import java.util.List;

public interface IXMLElement {
	/** The first element of that name below this one, or null. */
	public IXMLElement getElementByTagName(String tagName);

	/** Every element of that name below this one, in document order. */
	public List getElementsByTagName(String tagName);

	/** The element's text, trimmed. */
	public String getValue();
}
