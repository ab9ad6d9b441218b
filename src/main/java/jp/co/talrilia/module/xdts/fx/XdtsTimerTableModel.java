/*
 * Swing table model that exposes the shared job list as four columns, in order: name, start time,
 * trigger name and task id. Rows are read straight from the public timerList, which the table pane
 * assigns before building its rows.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.scf.scheduler.ScfSchedulerWords;

/**
 * タイマーテーブルモデル.
 *
 */
public class XdtsTimerTableModel extends AbstractTableModel {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 7088047689341516543L;

	/** タイマーリスト. */
	public List<XsysJob>			timerList;

	/**
	 * コンストラクタ.
	 * @throws Exception 全ての例外
	 */
	public XdtsTimerTableModel() throws Exception {
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int columnId) {
		return Object.class;
	}

	@Override
	public int getRowCount() {
		// timerList must be assigned before the row count is asked for; the table pane's doLoad
		// sets it from the job stub.
		return timerList.size();
	}

	@Override
	public Object getValueAt(int rowId, int columnId) {
		XsysJob timer = timerList.get(rowId);
		Object value = null;
		switch (columnId) {
			case 0:
				value = timer.name;
				break;
			case 1:
				// The start time is rendered with the pattern year/month/day then
				// hours:minutes:seconds.
				value = BsTimeUtil.toString(timer.startDateTime, "yyyy/MM/dd HH:mm:ss");
				break;
			case 2:
				// The stored trigger id is turned into its display name here, while column 3 shows
				// the task id field unchanged.
				value = ScfSchedulerWords.getInstance().toTriggerName(timer.triggerId);
				break;
			case 3:
				value = timer.taskId;
				break;
		}
		// Any column index outside 0 to 3 falls through the switch and returns null.
		return value;
	}


}
