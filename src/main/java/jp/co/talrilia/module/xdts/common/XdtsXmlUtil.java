/*
 * Holds string constants naming schema, table, column and word items, plus an indentation step,
 * and converts text by running it through the Swing HTML parser. convert feeds the text to one
 * shared ParserDelegator and one shared XdtsHtmlParserCallback. It resets the callback first and
 * returns the text the callback built in its sb buffer.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.CharArrayReader;

import javax.swing.text.html.parser.ParserDelegator;

/**
 * XML ユーティリティ<br>
 *
 */
public class XdtsXmlUtil {

    public static final String CDATA = "CDATA";

    public static final String schema = "schema";

    public static final String table = "table";

    public static final String column = "column";

    public static final String name = "name";

    public static final String words = "words";

    public static final String word = "word";

    public static final String code = "code";

    public static final String lang = "lang";

    public static final String value = "value";

    public static final String note = "note";


    /**
     * インデントの間隔
     */
    public static int indentStep = 2;

    // パーサとコールバックは全呼び出しで共有する
    static XdtsHtmlParserCallback htmlParserCallback = new XdtsHtmlParserCallback();
    /**
     * Both shared objects are static and reused across calls, which is why convert is
     * synchronized; overlapping calls would otherwise mix output in the single callback buffer.
     */
    static ParserDelegator parserDelegator = new ParserDelegator();

    private XdtsXmlUtil() {
    }

    /**
     * 文字列を HTML として解析し、コールバックが組み立てた文字列を返す
     *
     * @param value 変換対象の文字列
     * @return 変換した文字列
     * @throws Exception
     */
    public static synchronized String convert(final String value) throws Exception {
        // A null value throws NullPointerException here, before the callback is touched.
        CharArrayReader inputReader = new CharArrayReader(value.toCharArray());
        // 前の値をクリア
        htmlParserCallback.init();
        // 処理を行う
        parserDelegator.parse(inputReader, htmlParserCallback, true);

        // Returns what the callback collected since init. The true passed to parse makes the
        // parser ignore any charset declaration in the input.
        return htmlParserCallback.sb.toString();

    }

}
