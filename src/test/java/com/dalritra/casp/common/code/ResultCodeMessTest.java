/*
 * After init, ResultCodeMess gives a code's message in the asked language, Chinese text when the
 * language is null, and, for an unknown language, a message that names it.
 */
package com.dalritra.casp.common.code;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultCodeMessTest {

	@Test
	public void messagesByLanguage() {
		ResultCodeMess.init();
		assertEquals("scc authenticate fail.", ResultCodeMess.getMess("2201", ResultCodeMess.EN));
		assertEquals("SCC认证失败", ResultCodeMess.getMess("2201", ResultCodeMess.ZH));
		assertEquals("帐号不存在", ResultCodeMess.getMess("1010", null));
		assertEquals("找不到语言fr", ResultCodeMess.getMess("2201", "fr"));
	}
}
