package jp.co.talrilia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * base/core: numbers read from text.
 */
class BsNumberUtilTest {

	/** A number longer than a double holds keeps every digit, while whole numbers still get scale 0 and a fraction no trailing zeros. */
	@Test
	void parseBigDecimalKeepsEveryDigit() throws Exception {
		assertEquals(new BigDecimal("12345678901234567890"), BsNumberUtil.parseBigDecimal("12,345,678,901,234,567,890"));
		assertEquals(new BigDecimal("0.12345678901234567"), BsNumberUtil.parseBigDecimal("0.12345678901234567"));
		assertEquals(new BigDecimal("5"), BsNumberUtil.parseBigDecimal("5.0"));
		assertEquals(new BigDecimal("1200"), BsNumberUtil.parseBigDecimal("1200"));
		assertEquals(new BigDecimal("1.5"), BsNumberUtil.parseBigDecimal("1.50"));
	}
}
