/*
 * A Swing table model over a list of scripts, with one row per entry; column 0 shows the name and
 * column 1 the note.
 */
package jp.co.talrilia.module.scrp.fx;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.module.scrp.model.ScrpScript;

/**
 * スクリプトテーブルモデル。
 */
public class ScrpScriptTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 9189530541198471756L;


	public List<ScrpScript> scriptList;


	/**
	 * The list is stored as given; getRowCount and getValueAt read it on each call, so the rows
	 * follow changes to that list.
	 */
	public ScrpScriptTableModel(List<ScrpScript> scriptList) throws Exception {

		this.scriptList = scriptList;

	}


	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public Class<?> getColumnClass(int columnId) {
		return Object.class;
	}

	@Override
	public int getRowCount() {
		return scriptList.size();
	}

	@Override
	public Object getValueAt(int rowId, int columnId) {


		// The row index is used directly as the list index.
		ScrpScript scrpScript = scriptList.get(rowId);

		Object value = null;
		switch(columnId) {
		case 0:
			value = scrpScript.name;
			break;
		case 1:
			value = scrpScript.note;
			break;
		}

		return value;
	}


}
