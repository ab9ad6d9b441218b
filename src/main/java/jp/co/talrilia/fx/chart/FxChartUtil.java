/*
 * Chart helpers. They find the largest Y value across series, build a default context with a
 * bottom X axis and a left Y axis, and derive an axis scale. calcUnit fits 2-pixel ticks into the
 * available length, using wider ticks when the maximum value is smaller than that tick count, and
 * then rounds the value per tick up. toZ converts a tick number into a pixel offset.
 */
package jp.co.talrilia.fx.chart;

import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;
import javafx.scene.paint.Color;

public class FxChartUtil {
	private FxChartUtil() {
	}

	public static double getMaxValue(XYChart.Series<String, Number> series) throws Exception {
		// The search starts at 0, so empty or all-negative data gives 0.
		double maxValue = 0;
		for (int i = 0; i < series.getData().size(); i++) {
			@SuppressWarnings("rawtypes")
			XYChart.Data chartData = series.getData().get(i);
			maxValue = Math.max(maxValue, ((Number) chartData.getYValue()).doubleValue());
		}
		return maxValue;
	}

	public static double getMaxValue(ObservableList<XYChart.Series<String, Number>> seriesList) throws Exception {
		double maxValue = 0;
		for (int i = 0; i < seriesList.size(); i++) {
			XYChart.Series<String, Number> series = seriesList.get(i);
			maxValue = Math.max(maxValue, getMaxValue(series));
		}
		return maxValue;
	}

	public static FxChartContext cretaeDefaultChartContext() throws Exception {
		FxChartContext chartContext = new FxChartContext();
		chartContext.xAxisType = FxChartConstants.AXIS_TYPE_xBottom;
		chartContext.yAxisType = FxChartConstants.AXIS_TYPE_yLeft;
		return chartContext;
	}

	public static void calcUnit(double maxValue, double barLengthMax, FxChartUnit chartUnit) throws Exception {
		chartUnit.pix = 2.0;
		chartUnit.tickCount = (int) Math.floor(barLengthMax / chartUnit.pix);
		// Example: maxValue 50 and length 300 give 150 ticks, which is more than 50, so pix
		// becomes 6 and tickCount becomes 50.
		if (chartUnit.tickCount > maxValue && maxValue > 0) {
			// Only a positive maxValue is used here; 0 would make pix infinite and tickCount 0.
			chartUnit.pix = barLengthMax / maxValue;
			chartUnit.tickCount = (int) Math.floor(barLengthMax / chartUnit.pix);
		} else {
			chartUnit.tickCount = chartUnit.tickCount;
		}

		chartUnit.barLength = chartUnit.pix * chartUnit.tickCount;
		chartUnit.tickUnit = maxValue / chartUnit.tickCount;
		// Example: maxValue 1000 and length 300 keep 150 ticks and 300 pixels; 6.67 per tick
		// rounds up to 7, so tmpMax is 1050.
		chartUnit.tickUnit = Math.ceil(chartUnit.tickUnit);
		chartUnit.tmpMax = chartUnit.tickUnit * chartUnit.tickCount;
	}
	
	public static FxChartUnit getUnit(double maxValue, double barSize) throws Exception {
		FxChartUnit chartUnit = new FxChartUnit();
		FxChartUtil.calcUnit(maxValue, barSize, chartUnit);
		return chartUnit;
	}

	public static double toZ(FxChartUnit chartUnit, int tickNo) throws Exception {
		// barLength divided by tickCount equals pix, so the result is pix times tickNo.
		double res =  chartUnit.barLength / chartUnit.tickCount * tickNo;
		return res;
	}
	
	static Color color1 = Color.web("#cc99ff", 1.0);
	static Color color2 = Color.web("#99cccc", 1.0);
	static Color[] colors = {color1 , color2 };
	
	
	public static Color getBarColor(int idx) throws Exception {
		// Only two colors exist, so idx must be 0 or 1.
		return colors[idx];
	}
	
}
