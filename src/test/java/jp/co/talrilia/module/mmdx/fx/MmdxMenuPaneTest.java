package jp.co.talrilia.module.mmdx.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.SplitPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

class MmdxMenuPaneTest {

	/** New model, then 行追加: the editor holds a new model with its default field and adds a second one. */
	@Test
	void newModelEditorAddsRow() throws Exception {
		int rows = TestFx.callOnFx(() -> {
			new MmdxMenuPane().addModelButton.fire();
			Stage stage = (Stage) Window.getWindows().stream()
					.filter(w -> w instanceof Stage && "Data Madel Editor".equals(((Stage) w).getTitle())).findFirst().orElseThrow();
			try {
				TestFx.button(stage.getScene().getRoot(), "行追加").fire();
				SplitPane splitPane = (SplitPane) stage.getScene().getRoot().lookup(".split-pane");
				return ((MmdxFieldListPane) splitPane.getItems().get(0)).tableView.getItems().size();
			} finally {
				stage.close();
			}
		});
		assertEquals(2, rows);
	}
}
