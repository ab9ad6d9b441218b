/*
 * Carries the scale that FxChartUtil.calcUnit computes for a bar axis: pixels per tick, tick
 * count, value per tick, drawn bar length and the rounded-up axis maximum. clear, which the
 * constructor calls, sets every field to zero.
 */
package jp.co.talrilia.fx.chart;

import java.io.Serializable;

public class FxChartUnit implements Serializable {
	private static final long serialVersionUID = -6077057021452179371L;
	public double pix;
	public int tickCount;
	public double tickUnit;
	public double barLength;
	public double valueDist1;
	public double tmpMax;

	public FxChartUnit() {
		clear();
	}

	public void clear() {
		pix = 0;
		tickCount = 0;
		tickUnit = 0;
		barLength = 0;
		valueDist1 = 0;
		tmpMax = 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
