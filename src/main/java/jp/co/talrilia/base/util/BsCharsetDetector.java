/*
 * Picks a character set name for a byte buffer by running checks in a fixed order and stopping at
 * the first that accepts the data: byte-order mark, then 7-bit JIS/ASCII, UTF-8, EUC-JP and
 * Shift_JIS. Each encoding check walks the first sizeOfBuffer bytes once. It tracks the current
 * byte kind in local variables and reports whether the data falls outside that encoding.
 * detectCharset is the entry point and packs the result into an EncodingInformation. The detection
 * methods shown keep no fields, so the one shared instance can serve every caller.
 */
package jp.co.talrilia.base.util;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsBoolean;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * 文字コード検出ロジックです。
 */
public class BsCharsetDetector extends BsLoggableObject {

    /**
     * シングルトンインスタンスを遅延生成するHolderクラスです。
     */
    private static final class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when SingletonHolder is first initialised, on
         * the first getInstance call, and class initialisation runs only once even under
         * concurrent calls.
         */
        private static final BsCharsetDetector instance = new BsCharsetDetector();
    }

    /**
     * インスタンス取得
     * @return {@link BsCharsetDetector}
     */
    public static BsCharsetDetector getInstance() {
        // Every call returns the same instance.
        return SingletonHolder.instance;
    }

    /**
     * バイトコードの種類を表します。
     */
    enum BYTECODE {
        /**
         * Byte kinds used by EUC-JP detection: ASCII, a byte in 0xA1-0xFE, or the SS2 prefix 0x8E
         * before a half-width kana.
         */
        OneByteCode, TwoByteCode, KanaOneByte
    }

    /**
     * SJISのバイトコードの種類を表します。
     * 2バイト文字の種類を細かく区別します。
     */
    enum SJIS_BYTECODE {
        /**
         * Byte kinds used by Shift_JIS detection. TwoByteBefore marks a byte in 0xE0-0xEF read as
         * a first byte. TwoByteAfter marks a byte accepted only as a second byte. A repeat of
         * either kind is rejected.
         */
        OneByteCode,
        TwoByteCommon,
        TwoByteBefore,
        TwoByteAfter,
        KanaOneByte
    }

    /**
     * 指定したバイト配列からエンコーディング種類を取得します。
     * @param buffer バッファ
     * @param sizeOfBuffer バッファのサイズ
     * @return エンコーディング種類
     */
    public EncodingInformation detectCharset(byte[] buffer, int sizeOfBuffer) {

        // Stays with BomExist false and charsetName null unless a step below fills it.
        // sizeOfBuffer must not exceed buffer.length, or the loops in the checks index past the
        // array.
        EncodingInformation encodingInfo = new EncodingInformation();

        StringRef charsetName = new StringRef();

        // BOM判定
        if (IsBOM(buffer, charsetName)) {
            // The BOM check reads the start of the whole array, not just sizeOfBuffer bytes. When
            // it matches, no content check runs.
            encodingInfo.BomExist = true;
            encodingInfo.charsetName = charsetName.value;
            return encodingInfo;
        }

        // BOM判定で無い場合
        encodingInfo.BomExist = false;
        encodingInfo.charsetName = null;

        // ↓のそれぞれの判定で実行…
        boolean outOfSpecification = false;
        // Any byte of 0x80 or above puts a buffer outside this step. So the later steps only see
        // data with at least one high byte, and an empty or all-7-bit buffer always ends here.
        BsBoolean isJIS = new BsBoolean();
        // JIS判定
        outOfSpecification = JISEncodingJudgment(buffer, sizeOfBuffer, isJIS);
        if (!outOfSpecification) {
            if (isJIS.value) {
                // For example, 1B 24 42 ... 1B 28 42 contains an escape sequence and is reported
                // as ISO-2022-JP. Plain "abc" contains none and becomes US-ASCII.
                encodingInfo.charsetName = BsCharsetNames.ISO_2022_JP.value;
            } else {
                encodingInfo.charsetName = BsCharsetNames.US_ASCII.value;
            }
            return encodingInfo;
        }
        // UTF8判定
        outOfSpecification = Utf8EncodingJudgment(buffer, sizeOfBuffer);
        // The order matters: data valid under several encodings gets the first name that accepts
        // it.
        if (!outOfSpecification) {
            encodingInfo.charsetName = BsCharsetNames.UTF_8.value;
            return encodingInfo;
        }
        // EUCJP判定
        outOfSpecification = EUCJPEncodingJudgment(buffer, sizeOfBuffer);
        // Reached only when the UTF-8 check rejects the bytes.
        if (!outOfSpecification) {
            encodingInfo.charsetName = BsCharsetNames.EUC_JP.value;
            return encodingInfo;
        }
        // SJIS判定
        outOfSpecification = SJISEncodingJudgment(buffer, sizeOfBuffer);
        // Shift_JIS is tried last, as the fallback among the multibyte checks.
        if (!outOfSpecification) {
            encodingInfo.charsetName = BsCharsetNames.SJIS.value;
            return encodingInfo;
        }

        // あまり来ないはずだが…
        encodingInfo.charsetName = null;
        // No check accepted the data, so the caller receives a null charsetName.
        return encodingInfo;
    }

    /**
     * ファイルのBOM情報からファイルの文字コードを調べて返します。<br>
     * <b>UTF-8</b> - EF BB BF<br>
     * <b>UTF-16LE</b> - FF FE<br>
     * <b>UTF-16BE</b> - FE FF<br>
     * <b>UTF-32LE</b> - FF FE 00 00<br>
     * <b>UTF-32BE</b> - 00 00 FE FF
     * @param bomByte ファイルの頭４バイト
     * @param charsetName 文字コード
     * @return BOMを含む場合：true、それ以外：false
     */
    boolean IsBOM(byte[] bomByte, StringRef charsetName) {

        byte[] bomUTF8 = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
        byte[] bomUTF16Little = {(byte)0xFF, (byte)0xFE};
        byte[] bomUTF16Big = {(byte)0xFE, (byte)0xFF};
        byte[] bomUTF32LittleBuffer = { (byte)0xFF, (byte)0xFE, (byte)0x00, (byte)0x00 };
        final byte[] bomUTF32Little = bomUTF32LittleBuffer;
        byte[] bomUTF32BigBuffer = { (byte)0x00, (byte)0x00, (byte)0xFE, (byte)0xFF };
        final byte[] bomUTF32Big = bomUTF32BigBuffer;

        boolean result;

        if (IsMatched(bomByte, bomUTF8)) {
            result = true;
            charsetName.value = BsCharsetNames.UTF_8.value;
        } else if (IsMatched(bomByte, bomUTF32Little)) {
            result = true;
            charsetName.value = BsCharsetNames.UTF_32LE.value;
        } else if (IsMatched(bomByte, bomUTF32Big)) {
            result = true;
            charsetName.value = BsCharsetNames.UTF_32BE.value;
        } else if (IsMatched(bomByte, bomUTF16Little)) {
            result = true;
            charsetName.value = BsCharsetNames.UTF_16LE.value;
        } else if (IsMatched(bomByte, bomUTF16Big)) {
            result = true;
            charsetName.value = BsCharsetNames.UTF_16BE.value;
        }
        // BOMを持たない種別では、Shift_JISと想定する
        else {
            result = false;
            // With a false result detectCharset ignores this value and goes on to the content
            // checks.
            charsetName.value = BsCharsetNames.SJIS.value;
        }

        return result;
    }

    /**
     * バイト配列が複数バイトコードと合っているか判定します。
     * @param data 対象データ
     * @param bom BOM情報
     * @return 比較結果
     */
    static boolean IsMatched(byte[] data, byte[] bom) {

        // 対象データが比較対象より短い場合は一致しない
        if (data.length < bom.length) {
            // A prefix shorter than the mark cannot match; this also keeps the loop below from
            // reading past data.
            return false;
        }

        boolean result = true;

        // Only the first bom.length bytes are compared; trailing data is ignored. For example, EF
        // BB BF 41 matches the UTF-8 mark.
        for (int i = 0; i < bom.length; i++) {
            if (bom[i] != data[i]) {
                result = false;
            }
        }

        return result;
    }

    /**
     * エンコードがJISであるか判定します。
     * @param buffer 判定対象バイト配列
     * @param sizeOfBuffer 判定対象バイト配列のサイズ
     * @param isJIS 判定結果
     * @return <li>不明なエンコード：<code>true</code></li>
     *         <li>不明なエンコード以外：<code>false</code></li>
     */
    boolean JISEncodingJudgment(byte[] buffer, int sizeOfBuffer, BsBoolean isJIS) {

        boolean outOfSpecification = false;

        boolean esc1 = false; // ESC Code
        boolean esc2 = false; // ESC Code
        // ESC ( B and ESC $ B, the ISO-2022-JP escapes that switch to ASCII and to JIS X 0208.
        byte[] byteESC1 = {0x1b, 0x28, 0x42};
        byte[] byteESC2 = {0x1b, 0x24, 0x42};

        // Holds the last three bytes read; it starts as zeros, so no escape can match before three
        // bytes are in.
        byte[] backESC = new byte[3];

        int i = 0;
        for (i = 0; i < sizeOfBuffer; i++) {

            // 数値化
            // （byte)(data[i] &  0x80)でもできるが、バイトの範囲が-128～127のため0x80以上のチェックが面倒
            if (0x80 <= (buffer[i] & 0xff)) {
                // Bytes of 0x80 and above never appear in 7-bit JIS, so the scan stops at the
                // first one.
                outOfSpecification = true;
                break;
            }

            // Shifts the window left by one and appends the current byte, so an escape is found
            // wherever it starts.
            backESC[0] = backESC[1];
            backESC[1] = backESC[2];
            backESC[2] = buffer[i];

            if (!esc1) {
                if (IsMatched(backESC, byteESC1)) {
                    esc1 = true;
                }
            }

            if (!esc2) {
                if (IsMatched(backESC, byteESC2)) {
                    esc2 = true;
                }
            }

        }

        // One escape of either kind is enough to call the data JIS.
        if (!esc1 && !esc2) {
            isJIS.value = false;
        } else {
            isJIS.value = true;
        }

        return outOfSpecification;
    }

    /**
     * エンコードがUTF-8であるか判定します。
     * @param buffer 判定対象バイト配列
     * @param sizeOfBuffer 判定対象バイト配列のサイズ
     * @return <li>UTF-8：<code>false</code></li>
     *         <li>UTF-8以外：<code>true</code></li>
     */
    boolean Utf8EncodingJudgment(byte[] buffer, int sizeOfBuffer) {

        boolean outOfSpecification = false;
        outOfSpecification = false;
        // Slot 0 keeps the masked lead byte of the sequence being read (0xC0, 0xE0 or 0xF0), and
        // byteCharCount counts the bytes read so far, lead included.
        byte[] byteChar = new byte[6];
        int byteCharCount = 0;

        for (int i = 0; i < sizeOfBuffer; i++) {
            // 数値化
            int bufferByte = buffer[i] & 0xff;

            // マルチバイト文字
            if (0x80 <= (buffer[i] & 0xff)) {

                // 最上位バイトのコードチェック
                byte char2byte = (byte)(0xe0 & bufferByte);
                byte char3byte = (byte)(0xf0 & bufferByte);
                byte char4byte = (byte)(0xf8 & bufferByte);

                // 文字コード
                if (char2byte == (byte)0xc0) {
                    // 2byte以下
                    outOfSpecification = Utf8OutOfSpecification(byteChar[0], byteCharCount, false);
                    // A new lead byte means the previous sequence must already be complete. With
                    // no sequence pending, slot 0 holds 0 and the check passes.
                    if (outOfSpecification) {
                        break;
                    }
                    byteChar[0] = char2byte;
                    byteCharCount = 1;
                } else if (char3byte == (byte)0xe0) {
                    // 3byte以下
                    outOfSpecification = Utf8OutOfSpecification(byteChar[0], byteCharCount, false);
                    if (outOfSpecification) {
                        break;
                    }
                    byteChar[0] = char3byte;
                    byteCharCount = 1;
                } else if (char4byte == (byte)0xf0) {
                    // 4byte以下
                    outOfSpecification = Utf8OutOfSpecification(byteChar[0], byteCharCount, false);
                    if (outOfSpecification) {
                        break;
                    }
                    byteChar[0] = char4byte;
                    byteCharCount = 1;
                } else {

                    // 2バイト目以降の文字コードチェック
                    byte charSecond = (byte)(0xc0 & bufferByte);
                    // Any remaining high byte must be a continuation byte of the form 10xxxxxx.
                    if (charSecond != (byte)0x80) {
                        // UTF-8以外
                        outOfSpecification = true;
                        break;
                    }

                    // A continuation byte with no lead byte before it, for example a lone 82 after
                    // ASCII, rejects the data.
                    if (byteCharCount < 1) {
                        // UTF-8以外
                        outOfSpecification = true;
                        break;
                    }
                    // Only the count is used later; the stored masked byte is not read again.
                    byteChar[byteCharCount] = charSecond;
                    byteCharCount += 1;

                    // UTF-8を超えている？
                    outOfSpecification = Utf8OutOfSpecification(byteChar[0], byteCharCount, true);
                    // Rejects a sequence that grows past the length its lead byte allows. For
                    // example, E3 81 82 83 reaches count 4 against a limit of 3.
                    if (outOfSpecification) {
                        break;
                    }

                }

            } else {
                // An ASCII byte ends the pending sequence; a sequence cut short is not UTF-8.
                outOfSpecification = Utf8OutOfSpecification(byteChar[0], byteCharCount, false);
                if (outOfSpecification) {
                    break;
                }
                // Clearing slot 0 and the count keeps the next lead or continuation byte from
                // being judged against a sequence that has already ended.
                byteChar[0] = 0;
                byteCharCount = 0;
            }

        }

        return outOfSpecification;
    }

    /**
     * コードがUTF-8であるか判定します。
     * @param topByteChar 先頭バイトコード
     * @param byteCharCount バイト数
     * @param checkBig <code>true</code> ：バイト数の超過で判定
     *                 <code>false</code>：バイト数の不足で判定
     * @return <li>UTF-8：<code>false</code></li>
     *         <li>UTF-8以外：<code>true</code></li>
     */
    static boolean Utf8OutOfSpecification(byte topByteChar, int byteCharCount, boolean checkBig) {

        boolean outOfSpecification = false;

        // topByteChar is the masked lead stored by Utf8EncodingJudgment. Any other value,
        // including 0 when nothing is pending, passes.
        if (topByteChar == (byte)0xc0) {
            // 2byte以下
            if (checkBig) {
                if (byteCharCount > 2) {
                    outOfSpecification = true;
                }
            } else {
                if (byteCharCount < 2) {
                    outOfSpecification = true;
                }
            }
        } else if (topByteChar == (byte)0xe0) {
            // 3byte以下
            if (checkBig) {
                if (byteCharCount > 3) {
                    outOfSpecification = true;
                }
            } else {
                if (byteCharCount < 3) {
                    outOfSpecification = true;
                }
            }
        } else if (topByteChar == (byte)0xf0) {
            // 4byte以下
            if (checkBig) {
                if (byteCharCount > 4) {
                    outOfSpecification = true;
                }
            } else {
                if (byteCharCount < 4) {
                    outOfSpecification = true;
                }
            }
        }

        return outOfSpecification;
    }

    /**
     * エンコードがEUC-JPであるか判定します。
     * @param buffer 判定対象バイト配列
     * @param sizeOfBuffer 判定対象バイト配列のサイズ
     * @return <li>不明なエンコード：<code>true</code></li>
     *         <li>不明なエンコード以外：<code>false</code></li>
     */
    static boolean EUCJPEncodingJudgment(byte[] buffer, int sizeOfBuffer) {

        boolean outOfSpecification = false;

        // byteCharCount tracks the parity inside a run of 0xA1-0xFE bytes: 1 means a character's
        // first byte has been read and its second should follow, and 2 means the last character is
        // complete. It starts at 1, as an ASCII byte or SS2 (0x8E) sets it before the byte that
        // follows, so a run at the very start is checked too.
        BYTECODE beforeCode = BYTECODE.OneByteCode;
        int byteCharCount = 1;

        int i = 0;
        for (i = 0; i < sizeOfBuffer; i++) {

            // 数値化
            int bufferByte = buffer[i] & 0xff;

            // 2バイト範囲
            if ((0xa1 <= bufferByte) && (bufferByte <= 0xfe)) {

                // 半角カナは2バイトセットの前に1バイトあるはず･･･
                if (beforeCode == BYTECODE.KanaOneByte) {
                    // After SS2 (0x8E) exactly one kana byte must follow. Setting the count to 2
                    // here marks the kana as a complete character, as the second byte of a
                    // two-byte character does.
                    if (byteCharCount != 1) {
                        outOfSpecification = true;
                        break;
                    } else {
                        byteCharCount = 2;
                    }
                }

                // 前のコードが2バイトコード
                if (beforeCode == BYTECODE.TwoByteCode) {
                    // Trace of A4 A2 41: A4 sets beforeCode without changing the count of 1, and
                    // A2 raises it to 2. The ASCII 41 then finds the pair complete. With A4 41 the
                    // count is still 1, so the data is rejected.
                    if (byteCharCount == 1) {
                        // 1回目の奇数Byte
                        byteCharCount = 2;
                    } else if (byteCharCount == 2) {
                        // 2回目の偶数Byte
                        byteCharCount = 1;
                    }
                }

                // This runs for kana bytes too, so the parity count carries on from a kana into
                // any two-byte run right after it.
                beforeCode = BYTECODE.TwoByteCode;

            }
            // 1バイト範囲
            else if (bufferByte <= 0x7f) {

                // 前のコードが2バイトコードでその偶数バイトの次がASCIIであることはない
                if (beforeCode == BYTECODE.TwoByteCode) {
                    if (byteCharCount == 1) {
                        // An ASCII byte after an odd number of bytes in 0xA1-0xFE leaves a
                        // character without its second byte.
                        outOfSpecification = true;
                        break;
                    }
                }

                beforeCode = BYTECODE.OneByteCode;
                byteCharCount = 1;

            }
            // 半角カナと想定
            else if (bufferByte == 0x8e) {

                // 半角カナはSS2シフトされるので２または3バイト目という事はない
                if (beforeCode == BYTECODE.TwoByteCode && byteCharCount == 1) {
                    // SS2 cannot arrive while a two-byte character still waits for its second
                    // byte.
                    outOfSpecification = true;
                    break;
                }

                beforeCode = BYTECODE.KanaOneByte;
                byteCharCount = 1;

            } else {
                // 不明なエンコード
                outOfSpecification = true;
                // Bytes 0x80-0xA0 other than 0x8E, and 0xFF, are not accepted here.
                break;
            }

        }

        return outOfSpecification;
    }

    /**
     * エンコードがShift_JISであるか判定します。
     * @param buffer 判定対象バイト配列
     * @param sizeOfBuffer 判定対象バイト配列のサイズ
     * @return <li>不明なエンコード：<code>true</code></li>
     *         <li>不明なエンコード以外：<code>false</code></li>
     */
    static boolean SJISEncodingJudgment(byte[] buffer, int sizeOfBuffer) {

        boolean outOfSpecification = false;

        SJIS_BYTECODE sjisByte = SJIS_BYTECODE.OneByteCode;
        // true after the first byte of a two-byte character (0x81-0x9F or 0xE0-0xEF), so the byte
        // that follows is its second byte
        boolean secondByteDue = false;
        outOfSpecification = false;

        int i = 0;
        for (i = 0; i < sizeOfBuffer; i++) {

            // 数値化
            int bufferByte = buffer[i] & 0xff;

            // Branch order decides overlaps. Kana 0xA1-0xDF is tested before any second-byte
            // range, so such a byte is always taken as kana. The 0x40-0x7E part of the last
            // two-byte test is never reached, because those bytes are caught as one-byte codes.
            if (bufferByte <= 0x7f) {
                // 1バイト
                sjisByte = SJIS_BYTECODE.OneByteCode;
            } else if ((0xa1 <= bufferByte) && (bufferByte <= 0xdf)) {
                // 半角カナ
                sjisByte = SJIS_BYTECODE.KanaOneByte;
            }
            else if ((0x81 <= bufferByte) && (bufferByte <= 0x9f)) {
                // 2バイト
                sjisByte = SJIS_BYTECODE.TwoByteCommon;
            }
            else if (secondByteDue && (0xe0 <= bufferByte) && (bufferByte <= 0xef)) {
                // 2バイト後: a second byte may lie in 0xE0-0xEF too; it is counted like one of
                // 0x81-0x9F, not as a first byte
                sjisByte = SJIS_BYTECODE.TwoByteCommon;
            }
            else if ((0xe0 <= bufferByte) && (bufferByte <= 0xef)) {
                // 2バイト先
                if (sjisByte == SJIS_BYTECODE.TwoByteBefore) {
                    // Two first bytes in 0xE0-0xEF in a row, with no second byte between them,
                    // reject the data.
                    outOfSpecification = true;
                    break;
                }
                // 2バイトコード開始(前)
                sjisByte = SJIS_BYTECODE.TwoByteBefore;
            }
            else if ((0x40 <= bufferByte) && (bufferByte <= 0x7e)
            || (0x80 <= bufferByte) && (bufferByte <= 0xfc)) {
                // 2バイト後
                if (sjisByte == SJIS_BYTECODE.TwoByteAfter) {
                    // Reached only by 0x80, 0xA0 and 0xF0-0xFC; two of these in a row reject the
                    // data.
                    outOfSpecification = true;
                    break;
                }
                // 2バイトコード開始(後)
                sjisByte = SJIS_BYTECODE.TwoByteAfter;
            } else {
                // 0xFD-0xFF: the loop continues without a break, but the flag is never cleared, so
                // the result stays true.
                outOfSpecification = true;
            }
            // A lead byte makes the next byte a second byte, and that byte clears the flag again.
            // For example, 82 A0 sets it at 82 and clears it at A0, and E0 E0 is read as one first
            // byte and one second byte.
            secondByteDue = !secondByteDue && ((sjisByte == SJIS_BYTECODE.TwoByteCommon)
                    || (sjisByte == SJIS_BYTECODE.TwoByteBefore));

        }

        return outOfSpecification;
    }



}
