/*
 * Integer codes for chart axis positions, with -1 meaning no axis; FxChartContext holds these
 * codes.
 */
package jp.co.talrilia.fx.chart;

public class FxChartConstants {

	public final static int AXIS_TYPE_null = -1;
	public final static int AXIS_TYPE_xBottom = 11;
	public final static int AXIS_TYPE_yLeft = 21;
	public final static int AXIS_TYPE_yRight = 22;

	private FxChartConstants() throws Exception {

	}
}
