/*
 * Table model with ordered body rows and optional header and footer rows. WhcBuilder wraps the
 * header in thead and the footer in tfoot when they are non-null.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * テーブルコンポーネント
 */
public class WhcTable extends WhcComponent implements Serializable {
	private static final long serialVersionUID = 6523366105712151472L;
	
	private List<WhcTableRow>	rowList;
	private WhcTableRow			header;
	private WhcTableRow			footer;
	
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcTable() {
		this.rowList = new ArrayList<WhcTableRow>();
	}
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	public int getRowCount() {
		return rowList.size();
	}
	
	/**
	 * 行を追加します。
	 * @return 行インデックス
	 */
	public int addRow(WhcTableRow whcTableRow) {
		rowList.add(whcTableRow);
		// Index of the row just added: the first call returns 0, the second returns 1.
		return rowList.size() - 1;
	}
	
	
	/**
	 * 行を取得します。
	 */
	public WhcTableRow getRow(int rowId) {
		// Throws IndexOutOfBoundsException for any index outside 0 to getRowCount()-1.
		return rowList.get(rowId);
	}
	
	
	public WhcTableRow getHeader() {
		// Null by default, in which case no header section is written.
		return header;
	}
	
	
	public void setHeader(WhcTableRow header) {
		this.header = header;
	}
	
	
	public WhcTableRow getFooter() {
		return footer;
	}
	
	
	public void setFooter(WhcTableRow footer) {
		this.footer = footer;
	}
}
