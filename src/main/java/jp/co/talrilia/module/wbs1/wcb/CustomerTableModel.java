/*
 * Exposes a customer list as a three-column HTML table model: email address, name or nickname, and
 * an operations column. Rows follow the list's size and order, and rowId indexes the list
 * directly.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.module.wbs1.model.Wbs1Customer;
import jp.co.talrilia.module.xweb.common.HtmlTableModel;

class CustomerTableModel extends BsLoggableObject implements HtmlTableModel {
	HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
	List<Wbs1Customer> customerList;
	String placeholderEmailAddress = "you@example.com";

	public CustomerTableModel(List<Wbs1Customer> customerList) throws Exception {
		this.customerList = customerList;
	}

	@Override
	public int getColumnCount() throws Exception {
		return 3;
	}

	@Override
	public int getRowCount() throws Exception {
		return customerList.size();
	}

	@Override
	public String getHeaderValue(int columnId) throws Exception {
		String value = null;
		switch(columnId) {
		case 0:
			value = "Eメールアドレス";
			break;
		case 1:
			value = "氏名またはニックネーム";
			break;
		case 2:
			value = "操作";
			break;
		}
		return value;
	}

	/**
	 * Column 2, and any column outside 0 to 2, gives null, as do unknown ids in getHeaderValue. A
	 * rowId out of range fails in List.get.
	 */
	@Override
	public String getCellValue(int rowId, int columnId) throws Exception {
		Wbs1Customer customer = customerList.get(rowId);
		String cellValue = null;
		switch(columnId) {
		case 0:
			cellValue = customer.emailAddress;
			break;
		case 1:
			cellValue = customer.customerName;
			break;
		}
		return cellValue;
	}
}
