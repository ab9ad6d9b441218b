package jp.co.talrilia.base.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteOrder;
import java.text.ParseException;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.util.BsPeriod;

/**
 * The BsTimeUtil rules that the scheduler, the date fields, the SQL conditions and the calendars rest on.
 */
class BsTimeUtilTest {

	/** yyyyMMdd ints: 0 is "no date", 99999999 is the maximum date that the date fields show as 9999/99/99. */
	@Test
	void yyyyMMddRoundTripKeepsNoDateAndMaxDate() {
		assertEquals(20240229, BsTimeUtil.toYyyyMMdd(BsTimeUtil.toCalendar(20240229)));
		assertNull(BsTimeUtil.toCalendar(0));
		assertEquals(0, BsTimeUtil.toYyyyMMdd((Calendar) null));

		Calendar max = BsTimeUtil.toCalendar(99999999);
		assertTrue(BsTimeUtil.isMaxDate(max));
		assertEquals("9999/12/31", BsTimeUtil.toString(max, "yyyy/MM/dd"));
		assertEquals(99999999, BsTimeUtil.toYyyyMMdd(max));
	}

	/** The monthly trigger fires on the last day; setMonthEnd follows the month's length (leap February). */
	@Test
	void monthEnd() {
		Calendar calendar = BsTimeUtil.toCalendar(20240210);
		assertFalse(BsTimeUtil.isEndOfMonth(calendar));
		BsTimeUtil.setMonthEnd(calendar);
		assertEquals(20240229, BsTimeUtil.toYyyyMMdd(calendar));
		assertTrue(BsTimeUtil.isEndOfMonth(calendar));
	}

	/** Free text from the date fields and spreadsheets: several forms parse, anything else gives null. */
	@Test
	void parseFreeTextOrNull() {
		assertEquals(20240501, BsTimeUtil.toYyyyMMdd(BsTimeUtil.toCalendar("2024/5/01")));
		assertEquals(20240501, BsTimeUtil.toYyyyMMdd(BsTimeUtil.toCalendar("20240501")));
		Calendar withTime = BsTimeUtil.toCalendar("2024-05-01 10:20");
		assertEquals("2024/05/01 10:20:00", BsTimeUtil.toString(withTime, "yyyy/MM/dd HH:mm:ss"));
		assertNull(BsTimeUtil.toCalendar("2024/02/30"));
		assertNull(BsTimeUtil.toCalendar("abc"));
		assertNull(BsTimeUtil.toCalendar((String) null));
	}

	/** A given pattern is strict (input validation relies on the exception) and formats back the same text. */
	@Test
	void patternParseIsStrictAndRoundTrips() throws Exception {
		String text = "2024/12/31 23:59:58";
		Calendar calendar = BsTimeUtil.toCalendar(text, "yyyy/MM/dd HH:mm:ss");
		assertEquals(text, BsTimeUtil.toString(calendar, "yyyy/MM/dd HH:mm:ss"));
		assertThrows(ParseException.class, () -> BsTimeUtil.toCalendar("2024/13/01 00:00:00", "yyyy/MM/dd HH:mm:ss"));
	}

	/** SQL timestamps are written with nine nanosecond digits (SqlContext.NANO). */
	@Test
	void nanoSecondPattern() throws Exception {
		Calendar calendar = BsTimeUtil.toCalendar("2024/01/02 03:04:05.123");
		String pattern = "yyyy-MM-dd HH:mm:ss." + BsTimeUtil.Format.nnnnnnnnn.value;
		assertEquals("2024-01-02 03:04:05.123000000", BsTimeUtil.toString(calendar, pattern));
	}

	/** Elapsed and remaining times: hours do not wrap at 24; the log form names its units. */
	@Test
	void durationStrings() {
		assertEquals("01:02:03", BsTimeUtil.toDurationString(3723000L));
		assertEquals("25:00:00.000", BsTimeUtil.toDurationString(BsTimeUtil.toTimeStructure(90000000L), true));
		assertEquals("1d 1h 1m 1s 1ms", BsTimeUtil.toDurationString2(90061001L));
		assertEquals("0ms", BsTimeUtil.toDurationString2(0L));
	}

	/** Query timeouts: a timeout under a second must not become 0 (no limit) in setQueryTimeout. */
	@Test
	void millisToSecondRoundsUp() {
		assertEquals(0, BsTimeUtil.millisToSecond(0));
		assertEquals(1, BsTimeUtil.millisToSecond(500));
		assertEquals(2, BsTimeUtil.millisToSecond(1001));
	}

	/** The month calendar grid runs from the week holding the 1st to the week holding the last day. */
	@Test
	void calendarPeriodCoversWholeWeeks() {
		BsPeriod period = BsTimeUtil.toCalendarPeriod(2024, 5, Calendar.SUNDAY);
		assertEquals(20240428, BsTimeUtil.toYyyyMMdd(period.start));
		assertEquals(20240601, BsTimeUtil.toYyyyMMdd(period.end));
		assertEquals(34, BsTimeUtil.dayCount(period.start, period.end));

		BsPeriod mondayStart = BsTimeUtil.toCalendarPeriod(2024, 5, Calendar.MONDAY);
		assertEquals(20240429, BsTimeUtil.toYyyyMMdd(mondayStart.start));
		assertEquals(20240602, BsTimeUtil.toYyyyMMdd(mondayStart.end));
	}

	/** Coupon periods: both ends in the given pattern; an open end stays empty. */
	@Test
	void periodString() {
		assertEquals("2024年1月1日 \uff5e 2024年1月31日",
			BsTimeUtil.toPeriodString(20240101, 20240131, "yyyy'年'M'月'd'日'"));
		assertEquals("2024年1月1日 \uff5e", BsTimeUtil.toPeriodString(20240101, 0, "yyyy'年'M'月'd'日'"));
	}

	/** BsByteUtil (base/core too): a small value in a fixed length is padded in front, not an index error. */
	@Test
	void byteArrayOfFixedLengthPadsSmallValue() throws Exception {
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, BsByteUtil.toByteArray(1L, false, 4));
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, BsByteUtil.toByteArray(1L, true, 4));
		assertArrayEquals(new byte[] { -1, -1, -1, -1 }, BsByteUtil.toByteArray(-1L, false, 4));
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, BsByteUtil.toByteArray(new byte[] { 1 }, false, 4));
	}

	/** BsByteUtil.toInt: a 2-byte field is padded on its high-order side, in front for big-endian, so 1 stays 1. */
	@Test
	void toIntPadsShortFieldOnItsHighOrderSide() throws Exception {
		assertEquals(1, BsByteUtil.toInt(new byte[] { 0, 1 }, ByteOrder.BIG_ENDIAN));
		assertEquals(1, BsByteUtil.toInt(new byte[] { 1, 0 }, ByteOrder.LITTLE_ENDIAN));
	}
}
