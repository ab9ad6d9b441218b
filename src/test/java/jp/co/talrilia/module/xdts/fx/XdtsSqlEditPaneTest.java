/*
 * Checks that choosing a template in the SQL edit pane appends it to the SQL already in the pane,
 * on its own line.
 */
package jp.co.talrilia.module.xdts.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javafx.scene.control.ComboBox;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

/**
 * The SQL edit pane of the SQL window and the task pane.
 */
class XdtsSqlEditPaneTest {

	@Test
	void aTemplateChosenInThePaneIsAppendedToTheSql() throws Exception {
		String sql = TestFx.callOnFx(() -> {
			XdtsSqlEditPane pane = new XdtsSqlEditPane();
			pane.setSql("SELECT * FROM customer;");
			// lookup returns the first node with the combo-box style class, so this relies on the
			// template box being the first combo box in the pane.
			ComboBox<?> templates = (ComboBox<?>) pane.lookup(".combo-box");
			assertNotNull(templates, "no template box in the pane");
			templates.getSelectionModel().select(1);
			return pane.getSql();
		});
		// The template is joined after the platform line separator, so the expected text differs
		// by OS.
		assertEquals("SELECT * FROM customer;" + System.lineSeparator() + "DELETE FROM ${tableName};", sql);
	}
}
