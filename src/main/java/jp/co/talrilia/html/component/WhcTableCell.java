/*
 * Table cell holding arbitrary children plus alignment and span values. WhcBuilder uses rowSpan
 * and colSpan, while the mobile builder uses the alignments with both spans fixed at 1.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * テーブルセルコンポーネント
 */
public class WhcTableCell extends WhcParent<Object> implements Serializable {
	private static final long serialVersionUID = 7167291887985056651L;
	public int				horizontalAlign	= -1;
	public int				verticalAlign	= -1;
	public int				rowSpan;
	public int				colSpan;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcTableCell(int horizontalAlign, int verticalAlign) {
		super();
		// This constructor and the one-argument constructor leave rowSpan and colSpan at 0; only
		// the no-argument constructor sets both to 1.
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}
	
	
	/**
	 * コンストラクタ
	 */
	public WhcTableCell(int horizontalAlign) {
		super();
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = -1;
	}
	
	
	/**
	 * コンストラクタ
	 */
	public WhcTableCell() {
		super();
		this.horizontalAlign = -1;
		this.verticalAlign = -1;
		this.rowSpan = 1;
		this.colSpan = 1;
	}
}
