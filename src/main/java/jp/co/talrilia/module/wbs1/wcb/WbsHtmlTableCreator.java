/*
 * Renders an HtmlTableModel as HTML text. create writes a wrapper div and the table start, then
 * header, body and an optional footer, then closes both. Each piece is a protected method, so a
 * subclass can change one cell, row or part without touching the rest. Every column loop reads
 * getColumnCount and the row loop reads getRowCount from the model, so tableModel must be set
 * before create is called. When hasRowNumber is set, the header row, every body row and the footer
 * each gain one leading cell, which keeps the columns aligned.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.xweb.common.HtmlTableModel;
import jp.co.talrilia.web.server.WbsArgument;

public class WbsHtmlTableCreator extends BsLoggableObject {
	private HtmlTableModel tableModel;
	private HtmlBuilder htmlBuilder;
	private boolean hasRowNumber;

	public HtmlTableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(HtmlTableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	public HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}
	
	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}
	
	public boolean hasRowNumber() {
		return this.hasRowNumber;
	}
	
	public void setHasRowNumber(boolean flag) {
		this.hasRowNumber = flag;
	}

	private boolean isSticky;

	public boolean isSticky() {
		return isSticky;
	}

	public void setSticky(boolean isSticky) {
		this.isSticky = isSticky;
	}

	public String elementId;

	public WbsHtmlTableCreator() {
		// A new creator starts with the shared HtmlBuilder instance; setHtmlBuilder can replace
		// it.
		this.setHtmlBuilder(HtmlBuilder.getInstance());
	}

	public String create(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(this.tableStart());
		// Header, body and footer go through BsStringUtil.append; createFooter returns null when
		// no column has a footer value.
		BsStringUtil.append(sb, this.createHeader());
		BsStringUtil.append(sb, this.createBody());
		BsStringUtil.append(sb, this.createFooter());
		sb.append(this.tableEnd());
		return sb.toString();
	}

	protected String tableStart() throws Exception {
		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = "table_div";
		sb.append(this.getHtmlBuilder().div_start(globalAttribute, true));

		globalAttribute = new HtmlGlobalAttribute();
		this.isSticky();
		globalAttribute.clazz = "sticky_table";
		
		// The table element's id comes from elementId, which is null unless a caller sets it.
		globalAttribute.id = this.elementId;

		// Draws a 1-pixel border with no padding or spacing between cells.
		int border = 1;
		int cellPadding = 0;
		int cellSpacing = 0;
		String whcAlignString = null;

		sb.append(this.getHtmlBuilder().table_start(globalAttribute, null, null, border, cellPadding, cellSpacing, whcAlignString));
		return sb.toString();
	}
	
	protected String tableEnd() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getHtmlBuilder().table_end());
		sb.append(this.getHtmlBuilder().div_end());
		return sb.toString();
	}

	protected String createHeader() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getHtmlBuilder().thead_start());
		sb.append(this.getHtmlBuilder().tr_start());
		
		// The blank header cell sits above the row-number column that createRow adds.
		if(this.hasRowNumber() == true) {
			//行番号列の空セルを出力する
			sb.append("<th class=\"blank\"></th>");
		}
		
		//セル一覧を出力する
		for(int i = 0; i < this.getTableModel().getColumnCount(); i++) {
			sb.append(this.headerCell(i));
		}

		sb.append(this.getHtmlBuilder().tr_end());
		sb.append(this.getHtmlBuilder().thead_end());

		return sb.toString();
	}

	protected String headerCell(int columnId) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.headerCellStart(columnId));

		String value = this.getHeaderValue(columnId);
		// An empty header value leaves its cell empty while the cell is still written, keeping the
		// column.
		if(BsStringUtil.isEmpty(value) == false) {
			sb.append(value);
		}

		sb.append(this.getHtmlBuilder().th_end());

		return sb.toString();
	}

	protected StringBuilder headerCellStart(int columnId) throws Exception {
		String style = null;
		StringBuilder sb = new StringBuilder();
		sb.append(this.getHtmlBuilder().th(-1, -1, -1, -1, null, style));
		return sb;
	}

	protected String getHeaderValue(int columnId) throws Exception {
		return this.getTableModel().getHeaderValue(columnId);
	}

	// createBody ///////////////////////////////////////////////////////
	protected String createBody() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.bodyStart());
		String rows = this.createRows();
		BsStringUtil.append(sb, rows);
		sb.append(this.getHtmlBuilder().tbody_end());
		return sb.toString();
	}

	protected String bodyStart() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getHtmlBuilder().tbody_start());
		return sb.toString();
	}

	protected String createRows() throws Exception {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < this.getTableModel().getRowCount(); i++) {
			sb.append(this.createRow(i));
		}
		return sb.toString();
	}

	protected String createRow(int rowId) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.rowStart());
		
		if(this.hasRowNumber() == true) {
			// Row numbers are 1-based: rowId 0 shows as 1.
			sb.append("<th>" + (rowId + 1) + "</th>");
		}
		
		for(int i = 0; i < this.getTableModel().getColumnCount(); i++) {
			sb.append(this.createCell(rowId, i));
		}
		sb.append(this.getHtmlBuilder().tr_end());
		return sb.toString();
	}

	protected String rowStart() throws Exception {
		StringBuilder sb = new StringBuilder();
		String cssClass = null;
		sb.append(this.getHtmlBuilder().tr_start(cssClass));
		return sb.toString();
	}

	protected String createCell(int rowId, int columnId) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(this.cellStart(rowId, columnId));
		String value = this.getCellValue(rowId, columnId);
		// An empty value is replaced by the space special character, so no body cell is written
		// empty.
		if(!BsStringUtil.isEmpty(value)) {
			sb.append(value);
		} else {
			sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);
		}
		//td閉じる。
		sb.append(this.getHtmlBuilder().td_end());
		return sb.toString();
	}

	protected String cellStart(int rowId, int columnId) throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = null;
		sb.append(this.getHtmlBuilder().tableCell(globalAttribute, 1, 1));
		return sb.toString();
	}

	protected String getCellValue(int rowId, int columnId) throws Exception {
		return this.tableModel.getCellValue(rowId, columnId);
	}

	// createFooter /////////////////////////////////////////////////////
	protected String createFooter() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Every column produces a footer cell, left empty when its footer value is empty, so the
		// cells stay under their columns.
		boolean hasFooterValue = false;
		for(int i = 0; i < this.getTableModel().getColumnCount(); i++) {
			String footerValue = this.getTableModel().getFooterValue(i);
			//フッターのセルを出力する
			HtmlGlobalAttribute globalAttribute = null;
			sb.append(this.getHtmlBuilder().tableCell(globalAttribute, 1, 1));
			if(BsStringUtil.isEmpty(footerValue) == false) {
				sb.append(footerValue);
				hasFooterValue = true;
			}
			sb.append(this.getHtmlBuilder().td_end());
		}

		// The cells are built first and wrapped in tfoot only if some column had a value; e.g.
		// with 3 columns and only the second filled, the footer has 3 cells and two are empty.
		if(hasFooterValue) {
			StringBuilder sb2 = new StringBuilder();
			String rowClass = null;
			sb2.append(this.getHtmlBuilder().tfoot(rowClass));
			rowClass = null;
			sb2.append(this.getHtmlBuilder().tr_start(rowClass));
			// Matches the row-number column so footer cells line up under their columns.
			if(this.hasRowNumber() == true) {
				sb2.append("<th class=\"blank\"></th>");
			}
			sb2.append(sb);
			sb2.append(this.getHtmlBuilder().tr_end());
			sb2.append(this.getHtmlBuilder().tfoot_end());

			return sb2.toString();
		} else {
			return null;
		}
	}

}
