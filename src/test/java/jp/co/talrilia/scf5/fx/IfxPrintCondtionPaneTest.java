package jp.co.talrilia.scf5.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.print.DcpPrintCondition;
import jp.co.talrilia.print.DcpPrintConditionElement;

/**
 * The FX print condition pane's margin table, driven without showing its window (close does nothing
 * here). Needs a display (run under xvfb-run).
 */
class IfxPrintCondtionPaneTest {

	/** A margin edited in the table reaches the caller's condition on completion, and is dropped on cancel. */
	@Test
	void marginEditIsKeptOnCompletionOnly() throws Exception {
		DcpPrintCondition cancelled = editMargin(BsWords.getInstance().cancel);
		assertEquals(10.0, cancelled.conditionElemetList.get(0).marginPoint2D.x);
		DcpPrintCondition completed = editMargin(BsWords.getInstance().completion);
		assertEquals(12.5, completed.conditionElemetList.get(0).marginPoint2D.x);
	}

	/** Sets the left margin 10.0 to 12.5 in the table, then presses the button that shows the text. */
	private static DcpPrintCondition editMargin(String buttonText) throws Exception {
		DcpPrintCondition printCondition = new DcpPrintCondition();
		printCondition.printServiceNameList.add("printer1");
		DcpPrintConditionElement element = new DcpPrintConditionElement();
		element.marginPoint2D.setLocation(10.0, 20.0);
		printCondition.conditionElemetList.add(element);
		TestFx.onFx(() -> {
			IfxPrintCondtionPane pane = new IfxPrintCondtionPane() {
				@Override
				public void close() {
				}
			};
			pane.setComponent(true, "print");
			pane.setPrintCondition(printCondition);
			pane.tableModel.setValueAt(12.5, 0, 1);
			TestFx.button(pane, buttonText).fire();
		});
		return printCondition;
	}
}
