/*
 * SAX handler that rebuilds EtcWord objects from the XML written by XdtsWordXmlCreator.
 * startDocument resets wordList, and startElement starts a new word on each word element and takes
 * code and lang from attributes. characters collects element text into a shared buffer, and
 * endElement stores the buffered text as the value and appends the word. wordList is complete only
 * after the parse finishes.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.etc.model.EtcWord;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 単語ファイルパーサー.
 *
 */
public class XdtsWordXmlParser extends DefaultHandler {

    /**
     * 単語リスト.
     */
    public List<EtcWord> wordList;

    /**
     * 単語.
     */
    protected EtcWord word;

    /**
     * ファイル解析用バッファ.
     */
    protected StringBuilder sb = new StringBuilder();

    /**
     * ファイルの読み取り開始を始める.
     */
    @Override
    public void startDocument() {
        wordList = new ArrayList<EtcWord>();
    }

    /**
     * 要素の読み取りを始める.
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        //# ファイル変換用タンクの中を空にする
        sb.delete(0, sb.length());

        // Clearing the buffer on every start tag means it holds only the text of the most recently
        // opened element when that element's end tag arrives.
        if (qName.equals("word")) {
            //単語.
            word = new EtcWord();
            word.code = attributes.getValue("code");

        } else if (qName.equals("value")) {
            word.lang = attributes.getValue("lang");
        }
    }

    /**
     * ファイル変換用.タンク.
     */
    @Override
    public void characters(final char[] ch, final int offset, final int length) {
        // Text of one element may arrive over several calls, so the pieces are appended rather
        // than assigned.
        String str = new String(ch, offset, length);
        sb.append(str);
    }

    /**
     * 要素の読み取りが終わる
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        //# ファイル変換用タンクの内容を「値」にセットする
        if (qName.endsWith("value")) {
            // The word is added to the list when its value element closes, so a word element
            // without a value child is never listed, and note text is collected but not stored.
            word.value = sb.toString();
        }

        //# 値が終わったら「単語リスト」に追加する
        if (qName.endsWith("value")) {
            //データの追加.
            wordList.add(word);
        }
    }

    /**
     * ファイルの読み取りが終わる.
     */
    @Override
    public void endDocument() {
    }
}
