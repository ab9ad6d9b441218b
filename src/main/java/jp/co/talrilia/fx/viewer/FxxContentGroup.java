/*
 * Titled, indexed collection of displayable items; callers read the count, then fetch items by
 * index.
 */
package jp.co.talrilia.fx.viewer;

/**
 * <PRE>
 * 画像などのコンテンツのグループを表すインターフェイス<br>
 * </PRE>
 */
public interface FxxContentGroup {

	public String getTitle() throws Exception;

	public int getContentCount() throws Exception;

	public FxxContent getContent(int index) throws Exception;

}
