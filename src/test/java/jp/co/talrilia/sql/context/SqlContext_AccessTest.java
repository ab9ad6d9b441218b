/*
 * Checks two pieces of Access SQL text from SqlContext_Access: number-to-text and a period
 * condition on a datetime column.
 */
package jp.co.talrilia.sql.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.sql.SqlConstants;

/**
 * The SQL that the Access context writes for its functions and conditions.
 */
class SqlContext_AccessTest {

	@Test
	void toCharTakesTheDigitsAfterThePointAsTheDecimalCount() throws Exception {
		SqlContext_Access sqlContext = new SqlContext_Access(SqlConstants.DatabaseProduct.Access);
		// The digits after the point give the count: "0.00" has two, so STR gets 2.
		assertEquals("STR(price,2)", sqlContext.func_toChar("price", "0.00"));
	}

	@Test
	void datetimeConditionKeepsTheTimeOfDay() throws Exception {
		SqlContext_Access sqlContext = new SqlContext_Access(SqlConstants.DatabaseProduct.Access);
		Calendar calendar = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
		// The start keeps its time of day, and the upper bound is the day after the end date,
		// compared with <, so the whole end day is included.
		assertEquals("(created_at >= #03-05-2024 14:30:15# AND created_at < #03-07-2024#)",
				sqlContext.toCondition_period_datetime("created_at", calendar, new GregorianCalendar(2024, Calendar.MARCH, 6), true));
	}
}
