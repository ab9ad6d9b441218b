/*
 * Holds one node's gesture state for FxxMouseEventUtil; startScale begins at 1.0, the unscaled
 * size.
 */
package jp.co.talrilia.fx.extension;

class FxxNodeLocation {

	double lastX;
	double lastY;
	double startScale = 1.0;
	double startRotate;

}
