/*
 * Holds the axis type codes for a chart. clear, which the constructor calls, sets both codes to
 * -1, the value of FxChartConstants.AXIS_TYPE_null.
 */
package jp.co.talrilia.fx.chart;

import java.io.Serializable;

public class FxChartContext implements Serializable {
	private static final long serialVersionUID = 6326381111901180385L;
	public int xAxisType;
	public int yAxisType;

	public FxChartContext() {
		clear();
	}

	public void clear() {
		this.xAxisType = -1;
		this.yAxisType = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
