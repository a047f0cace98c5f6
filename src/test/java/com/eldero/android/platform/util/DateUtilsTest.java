package com.eldero.android.platform.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	private static final long HOUR = 3600 * 1000L;

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** Within today counts minutes or hours; yesterday and the day before by name; older by date. */
	@Test
	public void relativeTime() {
		long now = System.currentTimeMillis();
		String today = day(now);
		// Near midnight an hour back falls on yesterday, so the expected text follows the calendar
		// day.
		assertEquals(today.equals(day(now - HOUR)) ? "1小时前" : "昨天", DateUtils.formatRelativeTime(now - HOUR));
		assertEquals(today.equals(day(now - 3 * HOUR)) ? "3小时前" : "昨天", DateUtils.formatRelativeTime(now - 3 * HOUR));
		// A time in the future still reads as one minute ago.
		assertEquals("1分钟前", DateUtils.formatRelativeTime(now + HOUR));
		assertEquals("昨天", DateUtils.formatRelativeTime(now - 24 * HOUR));
		assertEquals("前天", DateUtils.formatRelativeTime(now - 48 * HOUR));
		// Four days back is past 前天 and shows as the plain date.
		assertEquals(day(now - 96 * HOUR), DateUtils.formatRelativeTime(now - 96 * HOUR));
	}

	/** The list dates: a "yyyy-MM-dd HH:mm:ss" file time back to its day, and meeting times in Chinese. */
	@Test
	public void parsesAndFormatsDates() throws Exception {
		long time = DateUtils.parseTimestamp("2016-05-04 13:20:00");
		assertEquals("2016-05-04", DateUtils.formatDate(time));
		assertEquals("2016年05月04日", DateUtils.formatChineseDate(time));
	}
}
