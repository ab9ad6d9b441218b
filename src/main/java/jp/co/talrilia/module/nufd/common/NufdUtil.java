/*
 * Converts found nouns into an in-memory table for CSV export, with one row per noun holding its
 * indices, surface, base form, reading and, when present, its cell position. An optional Note
 * column is added when cdt.note is set.
 */
package jp.co.talrilia.module.nufd.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.poi.excel.PiexCellPosition;

/**
 * ユーティリティクラス
 */
public final class NufdUtil
{
	private NufdUtil() {}

	public static BsTableModel toTableModel(List<NlpNoun> nounList, NufdCondition cdt) throws Exception
	{
		BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues("No."
			, "Begin Index(Code Point)"
			, "End Index(Code Point)"
			, "Begin Index(UTF-16)"
			, "End Index(UTF-16)"
			, "Surface"
			, "Base Form"
			, "Reading"
			, "Sheet Index"
			, "Row Index"
			, "Column Index"
			);

		if(cdt.note)
		{
			BsTableColumn tableColumn = new BsTableColumn();
			tableColumn.setHeaderValue("Note");
			tableModel.getTableColumnModel().addColumn(tableColumn);
		}

		for(int i = 0; i < nounList.size(); i++)
		{
			NlpNoun nlpNoun = nounList.get(i);

			// Cells are added in header order, and column 0 stays null until numbering after the
			// sort.
			List row =  new ArrayList();

			row.add(null);
			row.add(nlpNoun.beginIndexCodePoint);
			row.add(nlpNoun.endIndexCodePoint);
			row.add(nlpNoun.beginIndexUtf16);
			row.add(nlpNoun.endIndexUtf16);
			row.add(nlpNoun.surface);
			row.add(nlpNoun.baseForm);
			row.add(nlpNoun.reading);

			// Nouns from non-Excel files carry no cell position, so those three cells are null.
			if(nlpNoun.userObject instanceof PiexCellPosition)
			{
				PiexCellPosition cp = (PiexCellPosition)nlpNoun.userObject;

				row.add(cp.sheetIndex);
				row.add(cp.rowIndex);
				row.add(cp.columnIndex);
			}
			else
			{
				row.add(null);
				row.add(null);
				row.add(null);
			}

			if(cdt.note)	row.add(nlpNoun.userObject);

			tableModel.addRow(row);
		}

		// Rows are ordered by Sheet Index, Row Index, Column Index and then Begin Index(Code
		// Point), which are columns 8, 9, 10 and 1.
		BsTableUtil.sort(tableModel, true, new int[]{8, 9, 10, 1});

		// 開始番号
		for(int i = 0; i < tableModel.getRowCount(); i++)
		{
			// No. is assigned after sorting, so it counts 1, 2, 3 in output order rather than
			// discovery order.
			tableModel.setValueAt(i + 1, i, 0);
		}

		return tableModel;
	}
}
