package jp.co.talrilia.scf6.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;
import jp.co.talrilia.scf5.swg.IswgTableControlPanel3;

/**
 * The list windows with a JavaFX condition: each search opens a result tab that keeps the condition
 * it was made with, and selecting a tab puts that condition back. Needs a display (run under
 * xvfb-run).
 */
class JswgAbstractDataViewPanel_FxConditionTest {

	/** A list window whose condition is one text field; loading is left out (no server). */
	static class DataViewPanel extends JswgAbstractDataViewPanel_FxCondition {
		private static final long serialVersionUID = 1L;

		DataViewPanel() throws Exception {
			super(DataViewStyle.Default);
		}

		int tabCount() {
			return tabbedPane.getTabCount();
		}

		void selectTab(int index) {
			tabbedPane.setSelectedIndex(index);
		}

		@Override
		protected Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception {
			String text = (preConditionNode == null) ? "" : text(preConditionNode);
			return new StackPane(new TextField(text));
		}

		@Override
		protected RmiRequest createRequest() throws Exception {
			return new RmiRequest();
		}

		@Override
		protected IswgLoadableTablePanel createTablePanel() throws Exception {
			return new IswgLoadableTablePanel() {
				private static final long serialVersionUID = 1L;

				@Override
				public IswgTableControlPanel3 createControlPanel() throws Exception {
					// the icon buttons are left out: the icons are not in the repository
					return new IswgTableControlPanel3();
				}

				@Override
				public void doLoad(RmiRequest rmiReq) throws Exception {
				}
			};
		}
	}

	static String text(Node conditionNode) {
		return ((TextField) ((StackPane) conditionNode).getChildren().get(0)).getText();
	}

	static void setText(Node conditionNode, String text) {
		((TextField) ((StackPane) conditionNode).getChildren().get(0)).setText(text);
	}

	@Test
	void eachResultTabKeepsTheConditionItWasSearchedWith() throws Exception {
		DataViewPanel panel = new DataViewPanel();
		TestFx.onEdt(() -> {
			panel.setTitle("list");
			panel.init();
			panel.showAsFrame();

			setText(panel.getConditionNode(), "A");
			panel.doSearch();
			setText(panel.getConditionNode(), "B");
			panel.doSearch();
			assertEquals(2, panel.tabCount());
			assertEquals("B", text(panel.getConditionNode()));

			panel.selectTab(0);
			assertEquals("A", text(panel.getConditionNode()));
			panel.selectTab(1);
			assertEquals("B", text(panel.getConditionNode()));

			panel.close();
		});
	}
}
