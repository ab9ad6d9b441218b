/*
 * Writes a collection of EtcWord objects to a UTF-8 XML file under a words root element. createXml
 * records the destination and hands the collection to createXml_L2. createXml_L2 builds the DOM
 * document and calls createXml_L3 once per word to append its element, and the finished document
 * is then written out. The element layout matches what XdtsWordXmlParser reads back.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.etc.model.EtcWord;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 単語ファイル作成.
 *
 */
public class XdtsWordXmlCreator {

    /**
     * 作成先ファイル
     */
    File destFile;

    /**
     * 「単語ファイル」の作成.
     * @param wordCollection EtcWord のコレクション
     * @param destFile destFile
     * @throws Exception 例外
     */
    public void createXml(Collection<EtcWord> wordCollection, File destFile) throws Exception {
        // The destination is kept in a field so it is visible to the createXml_L2 and createXml_L3
        // steps, which receive no file argument.
        this.destFile = destFile;

        //# XMLの元を作る
        Document xmlDoc = createXml_L2(wordCollection);
        BsXmlUtil.output(xmlDoc, destFile, true, BsCharsetNames.UTF_8.value);
    }

    /**
     * 「単語ファイル」の作成
     * @param wordCollection wordCollection
     * @return xmlDoc
     * @throws Exception 例外
     */
    protected Document createXml_L2(Collection<EtcWord> wordCollection) throws Exception {

        //# DocumentBuilderの作成
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        //# 空白ドキュメントの作成
        Document xmlDoc = documentBuilder.newDocument();

        //# ルート要素
        Element rootElem = xmlDoc.createElement("words");
        xmlDoc.appendChild(rootElem);

        int cnt = 0;
        for (Iterator<EtcWord> iterator = wordCollection.iterator(); iterator.hasNext();) {
            cnt++;
            // Progress is logged every 100 words, e.g. at the 100th and 200th, to show headway on
            // large collections.
            if (cnt % 100 == 0) {
                BsLogUtil.info("cnt=" + cnt);
            }

            EtcWord word = iterator.next();
            createXml_L3(rootElem, word);
        }

        return xmlDoc;
    }

    /**
     * 「単語ファイル」の作成
     * @param rootElem ルートエレメント
     * @param word EtcWord
     * @throws Exception 例外
     */
    protected void createXml_L3(Element rootElem, EtcWord word) throws Exception {
        // Each word becomes a word element with a code attribute, and value and note children are
        // added only when non-empty. A word without a value therefore yields a bare element that
        // the parser does not turn into a list entry.
        Element wordElem = BsXmlUtil.createElement(rootElem, "word");
        wordElem.setAttribute("code", word.code);

        if (!BsStringUtil.isEmpty(word.value)) {
            Element valueElem = BsXmlUtil.createElement(wordElem, "value");
            // The language goes on the value element, not on word, which is where the parser looks
            // for it.
            valueElem.setAttribute("lang", word.lang);
            BsXmlUtil.setTextValue(valueElem, word.value);
        }

        if (!BsStringUtil.isEmpty(word.note)) {
            Element noteElem = BsXmlUtil.createElement(wordElem, "note");
            BsXmlUtil.setTextValue(noteElem, word.note);
        }
    }
}
