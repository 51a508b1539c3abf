/*
 * Builds day and date windows relative to the current day and hour, so checkDay and checkDate can
 * be tested whenever the test runs. A window reads "from:to#hour,hour", and the tests show it is
 * false when the "#hours" part is missing. The last test checks calendar arithmetic and date
 * formatting on fixed dates.
 */
package com.dalritra.casp.common.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateToolTest {
	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	private static String day(int offset) {
		// DAY_OF_WEEK counts Sunday as 1, hence the minus one. Adding 7 keeps the remainder
		// non-negative for negative offsets: on a Sunday, offset -1 gives (1-1-1+7)%7 = 6, which
		// is Saturday.
		return DAYS[(new GregorianCalendar().get(Calendar.DAY_OF_WEEK) - 1 + offset + 7) % 7];
	}

	private static String hour(int offset) {
		// The hour wraps at midnight: at 23, offset 1 gives 24 % 24 = 0, which prints as "00".
		return String.format("%02d", (new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + offset) % 24);
	}

	private static String dateOf(int offset) {
		GregorianCalendar day = new GregorianCalendar();
		day.add(Calendar.DATE, offset);
		return DateTool.toDateStr(day);
	}

	@Test
	public void checkDayInsideAndOutsideItsWindow() {
		assertTrue(DateTool.checkDay(day(0) + ":" + day(0) + "#" + hour(0)));
		// Today to yesterday wraps round the whole week and so contains today. The current hour is
		// matched even as the second entry of the hour list.
		assertTrue(DateTool.checkDay(day(0) + ":" + day(-1) + "#" + hour(1) + "," + hour(0)));
		// The day matches, but the only hour allowed is the next one, so the check fails.
		assertFalse(DateTool.checkDay(day(0) + ":" + day(0) + "#" + hour(1)));
		// Tomorrow to yesterday wraps round the week but skips today. For example, on a Wednesday,
		// Thursday to Tuesday leaves out Wednesday.
		assertFalse(DateTool.checkDay(day(1) + ":" + day(-1) + "#" + hour(0)));
		assertFalse(DateTool.checkDay(day(0) + ":" + day(0)));
	}

	@Test
	public void checkDateInsideAndOutsideItsWindow() {
		// The dates use the same toDateStr format that checkDate parses; yesterday to tomorrow
		// contains today.
		assertTrue(DateTool.checkDate(dateOf(-1) + ":" + dateOf(1) + "#" + hour(0)));
		assertTrue(DateTool.checkDate(dateOf(0) + ":" + dateOf(0) + "#" + hour(0)));
		assertFalse(DateTool.checkDate(dateOf(0) + ":" + dateOf(0) + "#" + hour(1)));
		// The range ends yesterday, so today falls outside it even though the hour matches.
		assertFalse(DateTool.checkDate(dateOf(-3) + ":" + dateOf(-1) + "#" + hour(0)));
		assertFalse(DateTool.checkDate(dateOf(0) + ":" + dateOf(0)));
	}

	@Test
	public void dayArithmeticAndPolicyDate() {
		GregorianCalendar start = DateTool.toCalendar("2017-05-02 10:30:00");
		// addDay gives back the same calendar for -1, and the next lines show start still holds
		// 2017-05-02 afterwards: 30 days on reaches June 1, since May has 31 days.
		assertSame(start, DateTool.addDay(start, -1));
		GregorianCalendar later = DateTool.addDay(start, 30);
		assertEquals("2017-06-01 10:30:00", DateTool.toStr(later));
		// subDate counts 30 whole days forward, but for the reverse order it gives -1, not -30.
		assertEquals(30, DateTool.subDate(later, start));
		assertEquals(-1, DateTool.subDate(start, later));
		// Dashes become slashes, and a null date gives an empty string.
		assertEquals("2017/03/12", DateTool.toFortPolicyDate("2017-03-12"));
		assertEquals("", DateTool.toFortPolicyDate(null));
	}
}
