/*
 * Prints a running trace of the records that the HSSF event reader delivers for a legacy binary
 * workbook: workbook and sheet starts, sheet names, row column spans, numeric cells, the shared
 * string table and string cells. processRecord dispatches on each record's sid. The shared string
 * table is kept in a field because string cells carry only an index into it, so it must be
 * processed before any LabelSSTRecord.
 */
package jp.co.talrilia.poi.excel;

import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RowRecord;
import org.apache.poi.hssf.record.SSTRecord;

public class PiexBookParser implements HSSFListener {

	protected SSTRecord sstRecord;

	public void processRecord(Record record) {
		switch (record.getSid()) {
		// the BOFRecord can represent either the beginning of a sheet or the
		// workbook
		case BOFRecord.sid:
			BOFRecord bof = (BOFRecord) record;
			// BOF records of other types, such as chart or macro streams, print nothing.
			if (bof.getType() == BOFRecord.TYPE_WORKBOOK) {
				System.out.println("Encountered workbook");
			} else if (bof.getType() == BOFRecord.TYPE_WORKSHEET) {
				System.out.println("Encountered sheet reference");
			}
			break;
		case BoundSheetRecord.sid:
			BoundSheetRecord boundSheetRecord = (BoundSheetRecord) record;
			System.out
					.println("New sheet named: " + boundSheetRecord.getSheetname());
			break;
		case RowRecord.sid:
			RowRecord rowRec = (RowRecord) record;
			System.out.println("Row found, first column at "
					+ rowRec.getFirstCol() + " last column at " + rowRec.getLastCol());
			break;
		case NumberRecord.sid:
			NumberRecord numRec = (NumberRecord) record;
			System.out.println("Cell found with value " + numRec.getValue()
					+ " at row " + numRec.getRow() + " and column " + numRec.getColumn());
			break;
		// SSTRecords store a array of unique strings used in Excel.
		case SSTRecord.sid:
			sstRecord = (SSTRecord) record;
			// Prints every unique string with its table index, so later string cells can be
			// matched by number.
			for (int k = 0; k < sstRecord.getNumUniqueStrings(); k++) {
				System.out.println("String table value " + k + " = "
						+ sstRecord.getString(k));
			}
			break;
		case LabelSSTRecord.sid:
			// Resolves the text through the stored table, so an SST record must already have been
			// seen in the stream.
			LabelSSTRecord lrec = (LabelSSTRecord) record;
			System.out.println("String cell found with value "
					+ sstRecord.getString(lrec.getSSTIndex()));
			break;
		// Every other record type is ignored.
		default:
			break;
		}
	}
}
