package jp.co.talrilia.pdf;

import jp.co.talrilia.pdf.object.PdfOutlineEntry;

/**
 * しおり（アウトライン）のツリー。エントリは追加した時点の現在ページを表示先にする。
 */
public class PdfOutlineTree {

	/** しおりを持つPDF */
	private final PdfProducer producer;
	/** しおりの最上位 */
	private final PdfOutlineEntry root;

	/**
	 * コンストラクタ。最上位のエントリを作ってPDFに登録する。
	 * @param producer PDF
	 */
	PdfOutlineTree(PdfProducer producer) {
		this.producer = producer;
		root = new PdfOutlineEntry();
		root.setIsOpened(true);
		root.setOwner(producer);
	}

	/**
	 * 最上位のエントリを取得します。
	 * @return 最上位のエントリ
	 */
	public PdfOutlineEntry getRoot() {
		return root;
	}

	/**
	 * 親の最後の子としてエントリを追加します。表示先は現在のページ。
	 * @param parent 親
	 * @param title タイトル
	 * @param x 表示位置 X（PDF座標）
	 * @param y 表示位置 Y（PDF座標）
	 * @param isOpened 子を展開表示するか
	 * @return 追加したエントリ
	 */
	public PdfOutlineEntry addEntry(PdfOutlineEntry parent, String title, int x, int y, boolean isOpened) {
		PdfOutlineEntry entry = new PdfOutlineEntry();
		entry.setParent(parent);
		entry.setTitle(title);
		entry.setXPos(x);
		entry.setYPos(y);
		entry.setIsOpened(isOpened);
		entry.setPage(producer.getCurrentPage());

		PdfOutlineEntry last = parent.getLast();
		if (last == null) {
			parent.setFirst(entry);
		} else {
			last.setNext(entry);
			entry.setPrev(last);
		}
		parent.setLast(entry);

		entry.setOwner(producer);
		return entry;
	}
}
