/*
 * Pairs a chart with its axis context; both fields start as null, and clear resets them to null.
 */
package jp.co.talrilia.fx.chart;

import javafx.scene.chart.XYChart;

public class FxChartWrap {
	public FxChartContext chartContext;
	public XYChart<String, Number> xyChart;

	public FxChartWrap() {
		clear();
	}

	public void clear() {
		this.chartContext = null;
		this.xyChart = null;
	}
}
