/*
 * Adds no state of its own; only its class marks a context as the DataMatrix type.
 */
package jp.co.talrilia.barcode;

/**
 * DataMatrix バーコードのコンテキストです。<br>
 * DataMatrix の大きさ・回転は図形(SpmDataMatrixShape)が持つので、このコンテキストは種別を表すだけです。
 */
public class BcdDataMatrixContext extends BcdAbstractBarcodeContext {

	private static final long serialVersionUID = 7553296307961306281L;

	public BcdDataMatrixContext() {
	}
}
