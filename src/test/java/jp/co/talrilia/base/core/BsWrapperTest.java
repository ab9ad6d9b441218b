package jp.co.talrilia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * base/core: the value holders compare by their value, with one another and with the wrapper type they hold.
 */
class BsWrapperTest {

	/** Another BsBoolean or a Boolean compares by value; any other object is simply not equal, as a list lookup asks. */
	@Test
	void booleanEqualsAnotherHolderOrAnyObject() {
		BsBoolean flag = new BsBoolean(true);
		assertTrue(flag.equals(new BsBoolean(true)));
		assertFalse(flag.equals(new BsBoolean(false)));
		assertTrue(flag.equals(Boolean.TRUE));
		List<Object> list = Arrays.asList("x", new BsBoolean(true));
		assertTrue(list.contains(flag));
	}

	/** A holder made with a null Boolean, as its constructor allows, reads as "null" like any other null value. */
	@Test
	void booleanHoldingNullReadsAsNull() {
		assertEquals("null", new BsBoolean(null).toString());
		assertEquals("true", new BsBoolean(true).toString());
	}

	/** Another BsDouble or a Number compares by value; any other object is simply not equal. */
	@Test
	void doubleEqualsAnotherHolderOrAnyObject() {
		BsDouble half = new BsDouble(0.5);
		assertTrue(half.equals(new BsDouble(0.5)));
		assertFalse(half.equals(new BsDouble(1.5)));
		assertTrue(half.equals(0.5d));
		assertFalse(half.equals("0.5"));
	}

	/** Another BsInteger or BsShort or a Number compares by value; any other object is simply not equal. */
	@Test
	void integerAndShortEqualAnotherHolderOrAnyObject() {
		BsInteger five = new BsInteger(5);
		assertTrue(five.equals(new BsInteger(5)));
		assertFalse(five.equals(new BsInteger(6)));
		assertTrue(five.equals(5L));
		assertFalse(five.equals("5"));
		BsShort seven = new BsShort((short) 7);
		assertTrue(seven.equals(7));
		assertFalse(seven.equals("7"));
	}

	/** The fraction counts: 0.5 is less than 0.7 and not equal to it. */
	@Test
	void doubleComparesWithItsFraction() {
		BsDouble half = new BsDouble(0.5);
		assertTrue(half.compareTo(0.7d) < 0);
		assertFalse(half.equals(0.7d));
	}
}
