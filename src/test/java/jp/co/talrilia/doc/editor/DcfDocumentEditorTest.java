package jp.co.talrilia.doc.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.print.PageFormat;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report editor: choosing a definition file loads that file's page. Needs a display (run under
 * xvfb-run).
 */
class DcfDocumentEditorTest {

	@TempDir
	Path tmp;

	/** A new editor that has loaded a copy of the table report's definition file, general_table.dfm. */
	private DcfDocumentEditor editorWithGeneralTable() throws Exception {
		Path file = tmp.resolve("general_table.dfm");
		try (InputStream is = getClass().getResourceAsStream("/jp/co/talrilia/module/dcmn/rmo/docform/general_table.dfm")) {
			Files.copy(is, file);
		}
		DcfDocumentEditor editor = new DcfDocumentEditor();
		editor.loadScript(file.toString());
		return editor;
	}

	@Test
	void choosingADefinitionFileLoadsItsPage() throws Exception {
		assertNotNull(editorWithGeneralTable().editorControlPanel.dcmPage);
	}

	@Test
	void choosingAPaperSizeTurnsTheLoadedPage() throws Exception {
		DcfEditorControlPanel controlPanel = editorWithGeneralTable().editorControlPanel;

		// The form is A4 landscape; the combo starts on portrait, so landscape is chosen first.
		controlPanel.paperSizeCombo.setSelectedItem(DcfEditorControlPanel.SIZE_A4Y);
		controlPanel.paperSizeCombo.setSelectedItem(DcfEditorControlPanel.SIZE_A4T);

		PageFormat pageFormat = controlPanel.getPage().getPageFormat();
		assertEquals(PageFormat.PORTRAIT, pageFormat.getOrientation());
		// The pane is the paper with a margin of 20 on each side.
		assertEquals((int) Math.ceil(pageFormat.getWidth()) + 40, controlPanel.getMainPane().getPreferredSize().width);
	}
}
