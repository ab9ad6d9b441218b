package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.base.core.BsTimeUtil;

public class BsPeriod implements Serializable {
	private static final long serialVersionUID = 134858166027132249L;

	/** 開始 */
	public Calendar start;

	/** 終了 */
	public Calendar end;

	public BsPeriod() {

	}

	public BsPeriod(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		try {
			// Falls back to the raw Calendar toString output if formatting fails. A null bound does
			// not fail: toPeriodString leaves that side empty.
			return BsTimeUtil.toPeriodString(start, end, "yyyy/MM/dd HH:mm:ss.SSS");
		} catch (Exception ex) {
			String str = "start=" + start + " end=" + end;
			return str;
		}
	}
}
