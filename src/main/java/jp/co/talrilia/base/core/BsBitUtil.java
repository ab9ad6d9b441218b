package jp.co.talrilia.base.core;

import java.util.BitSet;

/**
 * ビット操作Util
 *
 */
public final class BsBitUtil {

    /** BIT ON */
    public static final byte BIT_ON = 1;

    /** BIT OFF */
    public static final byte BIT_OFF = 0;

    /** BIT ON (char) */
    public static final char BIT_ON_CHAR = '1';

    /** BIT OFF (char) */
    public static final char BIT_OFF_CHAR = '0';

    /** BIT長 */
    public static final int BYTE_SIZE = 8;

    /** フラグ(00000000) */
    public static final byte BIT_FLAG_0 = 0;

    /** フラグ(00000001) */
    public static final byte BIT_FLAG_1 = 1;

    /** フラグ(00000010) */
    public static final byte BIT_FLAG_2 = 2;

    /** フラグ(00000100) */
    public static final byte BIT_FLAG_4 = 4;

    /** フラグ(00001000) */
    public static final byte BIT_FLAG_8 = 8;

    /** フラグ(00010000) */
    public static final byte BIT_FLAG_16 = 16;

    /** フラグ(00100000) */
    public static final byte BIT_FLAG_32 = 32;

    /** フラグ(01000000) */
    public static final byte BIT_FLAG_64 = 64;

    /** フラグ(000000010000000) */
    public static final short BIT_FLAG_128 = 128;

    /** フラグ */
    public static final short BIT_FLAG_256 = 256 | 64 | 32;

    /** フラグ */
    public static final short BIT_FLAG_512 = 512 | 256 | 32;

    /** フラグ */
    public static final short BIT_FLAG_1024 = 1024 | 512 | 64;

    /** フラグ */
    public static final short BIT_FLAG_2048 = 4096 | 512 | 128;

    /** フラグ */
    public static final short BIT_FLAG_4096 = 8192 | 1024 | 256 | 64 | 32;

    /** フラグ */
    public static final short BIT_FLAG_8192 = 16384 | 4096 | 256 | 32;

    /** フラグ */
    public static final int BIT_FLAG_16384 = 65536 | 512 | 64;

    /** フラグ */
    public static final int BIT_FLAG_32768 = 131072 | 1024 | 128;

    /**
     * コンストラクタ
     */
    private BsBitUtil() {
    }

    /**
     * フラグの設定
     *
     * @param value
     *            値
     * @param bitFlag
     *            フラグ
     * @return 結果
     */
    public static int setFlag(final int value, final int bitFlag) {
        return value | bitFlag;
    }

    /**
     * フラグの設定
     *
     * @param value
     *            値
     * @param bitFlag
     *            フラグ
     * @return 結果
     */
    public static long setFlag(final long value, final long bitFlag) {
        return value | bitFlag;
    }

    /**
     * フラグのクリア
     *
     * @param value
     *            値
     * @param bitFlag
     *            フラグ
     * @return 結果
     */
    public static int clearFlag(final int value, final int bitFlag) {
        return value & ~bitFlag;
    }

    /**
     * フラグのクリア
     *
     * @param value
     *            値
     * @param bitFlag
     *            フラグ
     * @return 結果
     */
    public static long clearFlag(final long value, final long bitFlag) {
        return value & ~bitFlag;
    }

    /**
     * フラグの確認
     *
     * @param value
     *            値
     * @param bitFlag
     *            フラグ
     * @return 結果
     */
    public static boolean hasFlag(final long value, final long bitFlag) {
        if ((value & bitFlag) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * BitSetのセット/クリア
     *
     * @param bitSet
     *            対象
     * @param setFlg
     *            true:セット/false:クリア
     */
    public static void setAll(final BitSet bitSet, final boolean setFlg) {
        // length()は最上位のセットビットまでなので、1バイト分は常に処理する
        for (int i = 0; i < Math.max(bitSet.length(), BsBitUtil.BYTE_SIZE); i++) {
            if (setFlg) {
                bitSet.set(i);
            } else {
                bitSet.clear(i);
            }
        }
    }

    /**
     * IntをBitSetに変更する
     *
     * @param intVal
     *            Int値
     * @param bitSet
     *            格納先BitSet
     * @throws Exception
     *             例外
     */
    public static void toBitSet(final int intVal, final BitSet bitSet)
            throws Exception {
        String binStr = BsStringUtil.fillPrefix(
                Integer.toBinaryString(intVal),
                BsBitUtil.BYTE_SIZE, BsBitUtil.BIT_OFF_CHAR);
        for (int i = 0; i < BsBitUtil.BYTE_SIZE; i++) {
            if (binStr.substring(BsBitUtil.BYTE_SIZE - i - 1,
                    BsBitUtil.BYTE_SIZE - i).equals(
                            String.valueOf(BsBitUtil.BIT_ON_CHAR))) {
                bitSet.set(i);
            } else {
                bitSet.clear(i);
            }
        }
    }

    /**
     * bit値の逆転
     *
     * @param bitSet
     *            対象
     */
    public static void revers(final BitSet bitSet) {
        // length()は最上位のセットビットまでなので、1バイト分は常に処理する
        for (int i = 0; i < Math.max(bitSet.length(), BsBitUtil.BYTE_SIZE); i++) {
            if (bitSet.get(i)) {
                bitSet.clear(i);
            } else {
                bitSet.set(i);
            }
        }
    }

    /**
     * BitSetをInt値に変換する
     *
     * @param bitSet
     *            対象
     * @return Int値
     */
    public static int toInt(final BitSet bitSet) {
        return Integer.parseInt(BsBitUtil.toBinaryString(bitSet), 2);
    }

    /**
     * BitSetを2進数文字列に変換する
     *
     * @param bitSet
     *            値
     * @return 2進数文字列
     */
    public static String toBinaryString(final BitSet bitSet) {
        StringBuilder sb = new StringBuilder(BsBitUtil.BYTE_SIZE);
        for (int i = 0; i < BsBitUtil.BYTE_SIZE; i++) {
            if (bitSet.get(BsBitUtil.BYTE_SIZE - i - 1)) {
                sb.append(BsBitUtil.BIT_ON_CHAR);
            } else {
                sb.append(BsBitUtil.BIT_OFF_CHAR);
            }
        }

        return sb.toString();
    }

    /**
     * BCCをセットする
     *
     * @param bccBitSet
     *            対象
     * @param bitSet2
     *            値
     * @param isEven
     *            true:偶数計算 false:奇数計算
     */
    public static void setBCC(final BitSet bccBitSet, final BitSet bitSet2,
            final boolean isEven) {
        for (int i = 0; i < BsBitUtil.BYTE_SIZE; i++) {
            if (isEven) {
                if ((bccBitSet.get(i) && !bitSet2.get(i))
                        || (!bccBitSet.get(i) && bitSet2.get(i))) {
                    bccBitSet.set(i);
                } else {
                    bccBitSet.clear(i);
                }
            } else {
                if ((bccBitSet.get(i) && bitSet2.get(i))
                        || (!bccBitSet.get(i) && !bitSet2.get(i))) {
                    bccBitSet.set(i);
                } else {
                    bccBitSet.clear(i);
                }
            }
        }
    }
}
