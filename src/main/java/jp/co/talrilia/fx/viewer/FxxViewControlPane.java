/*
 * Control bar with two buttons acting on the observed node list. Button 1 passes every node with a
 * 160×160 size to the keep-scale sizing helper; button 2 lays all nodes out again through the
 * mouse-event utility with the shared layout condition. The observer and the layout condition must
 * be set before either button fires.
 */
package jp.co.talrilia.fx.viewer;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.extension.FxxMouseEventUtil;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;

public class FxxViewControlPane extends FxDecoratePane {

	FxFlowPane centerPane = new FxFlowPane(11);

	protected Button button1 = createButton("1");
	protected Button button2 = createButton("2");

	protected FxxNodeOvserver fxxOvserver;
	protected FxxLayoutCondition layoutCondition;

	public FxxViewControlPane() throws Exception {

	}

	public FxxNodeOvserver getFxxOvserver() {
		return fxxOvserver;
	}

	public void setFxxOvserver(FxxNodeOvserver fxxOvserver) {
		this.fxxOvserver = fxxOvserver;
	}

	public void setLayoutCondition(FxxLayoutCondition layoutCondition) {
		this.layoutCondition = layoutCondition;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// Buttons are told apart by identity against the event source.
		if (ev.getSource() == button1) {
			BsLogUtil.debug("viewControlPane:1");
			FxUtil.setKeepScaleSize(fxxOvserver.getNodeList(), 160d, 160d);

		} else if (ev.getSource() == button2) {
			BsLogUtil.debug("viewControlPane:2");

			FxxMouseEventUtil.layoutChildren(fxxOvserver.getRegion(), fxxOvserver.getNodeList(), layoutCondition);
		}
	}

}
