/*
 * Serializes a string map into a flat XML document as UTF-8 bytes.
 */
package com.zallevia.verymaids.utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class XmlUtil {

	/** The map as &lt;xml&gt;&lt;key&gt;value&lt;/key&gt;…&lt;/xml&gt;, in its own order, UTF-8. */
	public static byte[] mapToXML(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// For example, {a=1, b=2} gives <xml><a>1</a><b>2</b></xml>.
			sb.append('<').append(entry.getKey()).append('>').append(entry.getValue()).append("</")
					.append(entry.getKey()).append('>');
		}
		sb.append("</xml>");
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
