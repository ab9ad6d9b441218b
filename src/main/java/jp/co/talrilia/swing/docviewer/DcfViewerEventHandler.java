package jp.co.talrilia.swing.docviewer;

import java.util.EventListener;

/**
 * <pre>
 * ページ選択イベントハンドラ
 * </pre>
 *
 */
public interface DcfViewerEventHandler extends EventListener {

	/**
	 * ページ選択イベント
	 * @param src イベント発生箇所
	 * @param pageIndex 選択しているページインデックス
	 */
	public abstract void pageSelected(Object src, int pageIndex);
}
