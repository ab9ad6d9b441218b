/*
 * Scans SQL once and replaces each word containing non-ASCII characters, outside quoted literals
 * and "--" line comments, with a numbered placeholder $1$, $2$, … in order of appearance. It
 * returns the rewritten SQL, and map then links each placeholder to the word it replaced. A word
 * also takes in the ASCII characters touching it, up to a boundary.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;

class TemSqlParser extends BsLoggableObject {

    public static final int MODE_init = 1;
    public static final int MODE_paramName = 10 + 1;
    public static final int MODE_paramValue = 10 + 3;

    /**
     * index is where the word starts in the original sql (-1 until it is set) and sb holds its
     * text; together they mark the span to replace.
     */
    class WordPoint {
        int index = -1;
        StringBuilder sb = new StringBuilder();
    }

    /** Ascii開始 */
    public static final char ASCII_STRAT = 0;

    /** Ascii終了 */
    public static final char ASCII_END = 0x7f;

    /**
     * Rebuilt on every parse call, so it holds only the last call's placeholders.
     */
    public Map<String, String> map;

    public String parse(String sql) throws Exception {

        char c = BsUnicode.NULL.char_;
        char c1 = BsUnicode.NULL.char_;
        char c2 = BsUnicode.NULL.char_;
        char qChar = BsUnicode.NULL.char_;
        char comChar = BsUnicode.NULL.char_;
        StringBuilder sb_ss = new StringBuilder();
        StringBuilder sb_cmt = new StringBuilder();
        StringBuilder sb_pre = new StringBuilder();

        List<String> strliterList = new ArrayList<>();
        List<WordPoint> errList = new ArrayList<>();
        WordPoint wp = null;

        for (int i = -1; ++i < sql.length();) {
            c = sql.charAt(i);

            if (qChar != BsUnicode.NULL.char_) {
                // Only the same quote character closes a literal, so a " inside '...' is kept.
                // Non-ASCII text inside literals is never replaced.
                if (c == qChar) {
                    strliterList.add(sb_ss.toString());
                    BsStringUtil.clear(sb_ss);
                    qChar = BsUnicode.NULL.char_;
                } else {
                    sb_ss.append(c);
                }
            } else if (comChar != BsUnicode.NULL.char_) {
                if (isSep(c)) {
                    comChar = BsUnicode.NULL.char_;
                    BsStringUtil.clear(sb_cmt);
                } else {
                    sb_cmt.append(c);
                }
            } else if (isQuotation(c)) {
                qChar = c;
                if (wp != null) {
                    errList.add(wp);
                    wp = null;
                }
                BsStringUtil.clear(sb_pre);
            } else if (isAscii(c)) {
                // This is the second hyphen of "--". If a word is open, the first hyphen was
                // already appended to it, so that hyphen is trimmed off before the word is closed.
                if (c == BsUnicode.hyphen.char_ && c1 == BsUnicode.hyphen.char_) {
                    comChar = c1;
                    if (wp != null) {
                        wp.sb.setLength(wp.sb.length() - 1);
                        errList.add(wp);
                        wp = null;
                    }
                    BsStringUtil.clear(sb_pre);
                } else if (isSep(c) || c == BsUnicode.space.char_ || c == ',') {
                    if (wp != null) {
                        errList.add(wp);
                        wp = null;
                    }
                    BsStringUtil.clear(sb_pre);
                } else {
                    // ASCII characters before any non-ASCII one are held in sb_pre as a possible
                    // prefix. After a word has started they join it, so 名前1 stays one word.
                    if (wp == null) {
                        sb_pre.append(c);
                    } else {
                        wp.sb.append(c);
                        BsStringUtil.clear(sb_pre);
                    }
                }
            } else {
                if (wp == null) {
                    wp = new WordPoint();
                    wp.index = i;
                }
                if (!BsStringUtil.isEmpty(sb_pre)) {
                    // In "select a.名前 from t" the word starts at 9 and sb_pre is "a.", so index
                    // becomes 7 and the word becomes "a.名前".
                    wp.index -= sb_pre.length();
                    wp.sb.append(sb_pre);
                    BsStringUtil.clear(sb_pre);
                }
                wp.sb.append(c);
            }

            c1 = c;
            c2 = c1;
        }
        if (wp != null) {
            errList.add(wp);
        }
        String clSql = sql;

        map = new HashMap<>();

        // Replace collected words with $n$ placeholders, working from the end so earlier indexes stay valid
        for (int i = 0; i < errList.size(); ++i) {
            WordPoint errWp = errList.get(errList.size() - i - 1);

            // With three words, the last gets $3$ and the first gets $1$, matching their order in
            // sql.
            String errTmp = "$" + (errList.size() - i) + "$";

            clSql = clSql.substring(0, errWp.index) + errTmp + clSql.substring(errWp.index + errWp.sb.length());

            map.put(errTmp, errWp.sb.toString());
        }

        return clSql;
    }

    public boolean isAscii(char c) {

        if (c < ASCII_STRAT || c > ASCII_END) {
            return false;
        }

        return true;
    }

    public boolean isQuotation(char c) {

        if (c != BsUnicode.quotationMark.char_ && c != BsUnicode.apostrophe.char_) {
            return false;
        }

        return true;
    }

    public boolean isSep(char c) {

        if (c != BsUnicode.LF.char_ && c != BsUnicode.CR.char_) {
            return false;
        }

        return true;
    }

}
