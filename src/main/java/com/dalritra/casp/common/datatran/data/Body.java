/*
 * Base for request and response bodies, with a text form whose field order each subclass defines.
 * toFields lists the values, objToStr joins them with ",;", and strToObj splits the text and hands
 * the pieces to fromFields, which must read them at the same indexes. Subclasses normally extend
 * the base list with concat, so the base fields take indexes 0 to 2.
 */
package com.dalritra.casp.common.datatran.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求体和响应体的基类
 * <br>
 * 字符串格式：各字段按固定顺序以 ",;" 连接，null 写为空；Map 写为 "(k=v,...)"。
 * 读取时保留空字段，字段少于类的字段数时其余字段为 null
 */
public abstract class Body {
	/** 头和体之间的分隔符 */
	public static final String G_SPLIT = "$$";
	/** G_SPLIT 的正则形式，用于 split */
	public static final String G_SPLIT_PARSER = "\\$\\$";
	/** 字段分隔符 */
	public static final String FIELD_SPLIT = ",;";

	private String tempKey;
	private String serverId;
	private String appIp;

	/**
	 * 按固定顺序返回各字段的值：基类字段在前，子类用 concat 追加自己的字段
	 */
	protected Object[] toFields() {
		return new Object[] { tempKey, serverId, appIp };
	}

	/**
	 * 按 toFields 的顺序读回各字段
	 */
	protected void fromFields(String[] fields) {
		tempKey = field(fields, 0);
		serverId = field(fields, 1);
		appIp = field(fields, 2);
	}

	/**
	 * Appends more after fields in a new array, so {a, b, c} with (d, e) gives {a, b, c, d, e}.
	 */
	protected static Object[] concat(Object[] fields, Object... more) {
		Object[] all = Arrays.copyOf(fields, fields.length + more.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return all;
	}

	public String objToStr() {
		Object[] fields = toFields();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				buffer.append(FIELD_SPLIT);
			}
			if (fields[i] instanceof Map) {
				buffer.append(mapToStr((Map) fields[i]));
			} else if (fields[i] != null) {
				buffer.append(fields[i]);
			}
		}
		return buffer.toString();
	}

	public void strToObj(String str) {
		// The limit -1 keeps trailing empty pieces, so "k,;,;" gives three fields rather than one;
		// ",;" holds no regex metacharacters, so it splits literally.
		fromFields(str.split(FIELD_SPLIT, -1));
	}

	/**
	 * 取第 index 个字段，空或不存在时返回 null
	 */
	protected static String field(String[] fields, int index) {
		if (index >= fields.length || fields[index].length() == 0) {
			return null;
		}
		return fields[index];
	}

	/**
	 * 取第 index 个字段并读为 Map
	 */
	protected static Map mapField(String[] fields, int index) {
		String str = field(fields, index);
		if (str == null) {
			return null;
		}
		Map map = new HashMap();
		// Drops the first and last characters, the parentheses written by mapToStr. "(a=1,b=2)"
		// gives a=1 and b=2, "()" gives an empty map, and an entry with no '=' maps to "".
		String[] entries = str.substring(1, str.length() - 1).split(",");
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].length() > 0) {
				String[] entry = entries[i].split("=", 2);
				map.put(entry[0], entry.length > 1 ? entry[1] : "");
			}
		}
		return map;
	}

	/**
	 * Entries appear in the map's own iteration order.
	 */
	private static String mapToStr(Map map) {
		StringBuffer buffer = new StringBuffer("(");
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			buffer.append(entry.getKey()).append("=").append(entry.getValue());
			if (it.hasNext()) {
				buffer.append(",");
			}
		}
		return buffer.append(")").toString();
	}

	public String toString() {
		return objToStr();
	}

	public String getTempKey() {
		return tempKey;
	}

	public void setTempKey(String tempKey) {
		this.tempKey = tempKey;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getAppIp() {
		return appIp;
	}

	public void setAppIp(String appIp) {
		this.appIp = appIp;
	}
}
