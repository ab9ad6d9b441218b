package jp.co.talrilia.base.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

/**
 * base/core: a BitSet holds one byte, bit 0 the lowest, as toBitSet writes it and toInt reads it back.
 */
class BsBitUtilTest {

	/** Reversing a byte whose high bits are off turns them on too, so 0x05 becomes 0xFA. */
	@Test
	void reversFlipsTheHighBitsThatAreOff() throws Exception {
		BitSet bitSet = new BitSet();
		BsBitUtil.toBitSet(0x05, bitSet);
		BsBitUtil.revers(bitSet);
		assertEquals(0xFA, BsBitUtil.toInt(bitSet));
	}

	/** Setting all bits of a byte that is all off gives 0xFF; clearing them gives 0 again. */
	@Test
	void setAllSetsEveryBitOfAClearedByte() throws Exception {
		BitSet bitSet = new BitSet();
		BsBitUtil.toBitSet(0, bitSet);
		BsBitUtil.setAll(bitSet, true);
		assertEquals(0xFF, BsBitUtil.toInt(bitSet));
		BsBitUtil.setAll(bitSet, false);
		assertEquals(0, BsBitUtil.toInt(bitSet));
	}
}
