package jp.co.talrilia.html.parser;

/**
 * HtmlParseEventHandler
 * 
 * 
 */
public interface HtmlParseEventHandler {
    
    /**
     * 開始タグの処理
     * 
     * @param tagName
     * @param pos
     * @throws Exception
     */
    public void handleStartTag(String tagName, int pos) throws Exception;

    /**
     * 終了タグの処理
     * 
     * @param tagName
     * @param pos
     * @throws Exception
     */
    public void handleEndTag(String tagName, int pos) throws Exception;
    
    /**
     * attribute名の処理
     * 
     * @param attributeName
     * @param pos
     * @throws Exception
     */
    public void attributeName(String attributeName, int pos) throws Exception;
    
    /**
     * attribute値の処理
     * 
     * @param attributeValue
     * @param pos
     * @throws Exception
     */
    public void attributeValue(String attributeValue, int pos) throws Exception;

    /**
     * テキストの処理
     * 
     * @param text
     * @param pos
     * @throws Exception
     */
    public void handleText(String text, int pos) throws Exception;
    
    /**
     * パース終了のイベント
     * 
     * @throws Exception
     */
    public void parseEnd() throws Exception;
    
}
