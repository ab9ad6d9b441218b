/*
 * Scans a string one character at a time through a mode-driven state machine and reports what it
 * finds to the HtmlParseEventHandler set on it. It reports text runs, start and end tag names,
 * attribute names and double-quoted attribute values, then finishes with parseEnd. One buffer,
 * wBuf, collects the current token and is cleared each time it is emitted. The protected methods
 * only forward to the handler, so a subclass can intercept events by overriding them.
 */
package jp.co.talrilia.html.parser;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlTextElement;

/**
 * HTMLParserです。
 * 
 * 
 */
public class HtmlParser extends BsLoggableObject {
	
	/**
	 * パースモード init
	 */
	protected static final int MODE_init = 11;
	
	/**
	 * パースモード タグ名取得
	 */
	protected static final int MODE_tagName = 21;
	
	/**
	 * パースモード attribute
	 */
	protected static final int MODE_attribute = 31;
	
	/**
	 * パースモード attribute名
	 */
	protected static final int MODE_attributeName = 32;
	
	/**
	 * パースモード attribute値１
	 */
	protected static final int MODE_attributeValue1 = 33;
	
	/**
	 * パースモード attribute値２
	 */
	protected static final int MODE_attributeValue2 = 34;

	/**
	 * Must be set before parse is called, because every event is sent to it, including the
	 * parseEnd for empty input.
	 */
	protected HtmlParseEventHandler parseEventHandler;

    /**
     * parseEventHandlerを取得する。
     *
     * @return parseEventHandler
     */
    public HtmlParseEventHandler getParseEventHandler() {
        return parseEventHandler;
    }

    /**
     * parseEventHandlerを設定する。
     *
     * @param parseEventHandler parseEventHandler
     */
    public void setParseEventHandler(HtmlParseEventHandler parseEventHandler) {
        this.parseEventHandler = parseEventHandler;
    }

    /**
     * 指定された文字列をパースする。
     * 
     * @param srcStr
     */
    public void parse(String srcStr) throws Exception {
    	
    	if(BsStringUtil.isEmpty(srcStr)){
            parseEnd();
    		return;
    	}
    	StringBuilder wBuf = new StringBuilder(256);
    	
    	// Starting at -1 lets the increment at the top of the loop read index 0 first.
    	int i = -1;
    	int mode = MODE_init;
    	char tmpCh = 0x00;
    	char ch = 0x00;
    	HtmlTextElement textElement = null;
    	boolean isEndTag = false;
    	while(true){
    		tmpCh = ch;
    		i++;
    		// One extra pass runs with ch set to 0x00 at i equal to the length, and the next pass
    		// breaks. Every mode ignores 0x00, so a NUL in the input is dropped too. For "ab" the
    		// passes are i=0, 1, 2, and the loop exits with i=3.
    		if(i < srcStr.length()){
    			ch = srcStr.charAt(i);
    		}else if(i == srcStr.length()){
    			ch = 0x00;
    		}else{
    			break;
    		}
    		switch(mode){
    		case MODE_init:
    			switch(ch){
    			// A '<' flushes any pending text, reported at the index of that '<'.
    			case 0x3C:
    				if(wBuf.length() > 0){
                        handleText(wBuf.toString(), i);
                        wBuf.delete(0, wBuf.length());
    				}
    				mode = MODE_tagName;
    				isEndTag = false;
    				break;
    			case 0x00:
    				break;
    			default:
    				wBuf.append(ch);
    				break;
    			}
    			break;
    		case MODE_tagName:
    			switch(ch){
    			// A '/' before the tag name marks it as an end tag; a '/' is never
    			// appended to the name.
    			case 0x2F:
    				if(wBuf.length() == 0){
    					isEndTag = true;
    				}
    				break;
    			// Only a plain space ends the name; tabs and line breaks are appended to it. For
    			// "<a href" the event is handleStartTag("a", 2), the position being that of the
    			// ending character.
    			case 0x20:
    				if(isEndTag){
                        handleEndTag(wBuf.toString(), i);
    				}else{
                        handleStartTag(wBuf.toString(), i);
    				}
                    wBuf.delete(0, wBuf.length());
    				mode = MODE_attribute;
    				break;
    			case 0x3E:
    				if(isEndTag){
                        handleEndTag(wBuf.toString(), i);
    				}else{
                        handleStartTag(wBuf.toString(), i);
    				}
                    wBuf.delete(0, wBuf.length());
    				mode = MODE_init;
    				break;
    			case 0x00:
    				break;
    			default:
                    wBuf.append(ch);
    				break;
    			}
    			break;
    		case MODE_attribute:
    			// Spaces between attributes are skipped, and any other character starts a new
    			// attribute name.
    			switch(ch){
    			case 0x3E:
    				mode = MODE_init;
    				break;
    			case 0x20:
    				break;
    			case 0x00:
    				break;
    			default:
    				wBuf.append(ch);
    				mode = MODE_attributeName;
    				break;
    			}
    			break;
    		case MODE_attributeName:
    			switch(ch){
    			// A space emits the name but keeps this mode, so a later '=' still leads to a
    			// value.
    			case 0x20:
    				if(wBuf.length() > 0){
                        attributeName(wBuf.toString(), i);
                        wBuf.delete(0, wBuf.length());
    				}
    				break;
    			case 0x3E:
    				// The trailing '/' is dropped so "<br />" yields no attribute event. The '/'
    				// starts a name in attribute mode and is removed here, leaving nothing to
    				// emit.
    				if(wBuf.length() > 0 && wBuf.charAt(wBuf.length() - 1) == 0x2F){
    					wBuf.deleteCharAt(wBuf.length() - 1);
    				}
    				if(wBuf.length() > 0){
                        attributeName(wBuf.toString(), i);
                        wBuf.delete(0, wBuf.length());
    				}
    				mode = MODE_init;
    				break;
    			// Unlike the other branches, this one emits even an empty buffer, so "id ="
    			// reports "id" at the space and then "" at the '='.
    			case 0x3D:
                    attributeName(wBuf.toString(), i);
                    wBuf.delete(0, wBuf.length());
    				mode = MODE_attributeValue1;
    				break;
    			case 0x00:
    				break;
    			default:
                    wBuf.append(ch);
    				break;
    			}
    			break;
    		case MODE_attributeValue1:
    			// Only a '"' opens a value. Unquoted or single-quoted value characters are
    			// skipped, and a '>' ends the tag with no value event.
    			switch(ch){
    			case 0x3E:
    				mode = MODE_init;
    				break;
    			case 0x22:
    				mode = MODE_attributeValue2;
    				break;
    			case 0x00:
    				break;
    			default:
    				break;
    			}
    			break;
    		case MODE_attributeValue2:
    			// Everything up to the next '"' is taken as is, including '>' and spaces; no
    			// escapes are recognized.
    			switch(ch){
    			case 0x22:
                    attributeValue(wBuf.toString(), i);
                    wBuf.delete(0, wBuf.length());
    				mode = MODE_attribute;
    				break;
    			case 0x00:
    				break;
    			default:
                    wBuf.append(ch);
    				break;
    			}
    			break;
    		}
    	}
        // Text left at the end is flushed here. If the input ends inside a tag, the partial token
        // is reported as text: "<b" gives handleText("b", 3).
        if(!BsStringUtil.isEmpty(wBuf)){
            handleText(wBuf.toString(), i);
        }
        parseEnd();
    }

    /**
     * 開始タグの処理
     * 
     * @param tagName
     * @param pos
     */
    protected void handleStartTag(String tagName, int pos) throws Exception{
        this.parseEventHandler.handleStartTag(tagName, pos);
    }
    
    /**
     * 終了タグの処理
     * 
     * @param tagName
     * @param pos
     */
    protected void handleEndTag(String tagName, int pos) throws Exception{
        this.parseEventHandler.handleEndTag(tagName, pos);
    }
    
    /**
     * attribute名の処理
     * 
     * @param attributeName
     * @param pos
     */
    protected void attributeName(String attributeName, int pos) throws Exception{
        this.parseEventHandler.attributeName(attributeName, pos);
    }
    
    /**
     * attribute値の処理
     * 
     * @param attributeValue
     * @param pos
     */
    protected void attributeValue(String attributeValue, int pos) throws Exception{
        this.parseEventHandler.attributeValue(attributeValue, pos);
    }
    
    /**
     * テキストの処理
     * 
     * @param text
     * @param pos
     */
    protected void handleText(String text, int pos) throws Exception{
        this.parseEventHandler.handleText(text, pos);
    }
    
    /**
     * パース終了のイベント
     */
    protected void parseEnd() throws Exception{
        this.parseEventHandler.parseEnd();
    }

}
