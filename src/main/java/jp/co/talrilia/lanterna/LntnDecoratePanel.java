/*
 * Border panel whose bottom area is a nested border panel holding a blank top row and a horizontal
 * control bar on its right. Its center comes from createContent. Subclasses supply the bar's
 * components through createControlList, which may return null when there are none.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.BorderLayout;
import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.Direction;
import com.googlecode.lanterna.gui2.EmptySpace;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.Panel;

import java.util.List;

/**
 * 飾りのついたパネル用
 *
 */
public class LntnDecoratePanel extends LntnBorderPanel2 {
	public LntnDecoratePanel() throws Exception {
	}

	/**
	 * Field initializers run before any init() call, so createBottom can fill these during
	 * super.init().
	 */
	protected LntnBorderPanel bottomPanel = new LntnBorderPanel();
	protected Panel controlPanel = new Panel(new LinearLayout(Direction.HORIZONTAL));

	@Override
	public void init() throws Exception {
		super.init();

		// Runs after createBottom has added its children; the nested panel's own factories all
		// return null, so this adds nothing more.
		bottomPanel.init();
	}

	@Override
	protected final Component createBottom() throws Exception {
		bottomPanel.addComponent(new EmptySpace(), BorderLayout.Location.TOP);

		/*
		 * ############## コントロールパネル #################
		 */

		List<Component> componentList = createControlList();
		if (componentList != null) {
			for (Component component : componentList) {
				controlPanel.addComponent(component);
			}
		}

		// 左詰めにするために右余白
		controlPanel.addComponent(new EmptySpace());

		bottomPanel.addComponent(controlPanel, BorderLayout.Location.RIGHT);

		/*
		 * ############## コントロールパネル #################
		 */

		return bottomPanel;
	}

	@Override
	protected final Component createCenter() throws Exception {
		return createContent();
	}

	/**
	 * ControlのListを取得します。<br>
	 *
	 * @return
	 * @throws Exception
	 */
	protected List<Component> createControlList() throws Exception {
		return null;
	}

	/**
	 * Contentです。<br>
	 *
	 * @return
	 * @throws Exception
	 */
	protected Component createContent() throws Exception {
		return null;
	}
}
