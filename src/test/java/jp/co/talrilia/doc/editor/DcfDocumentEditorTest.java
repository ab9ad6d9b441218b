package jp.co.talrilia.doc.editor;

import static org.junit.jupiter.api.Assertions.assertNotNull;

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

	@Test
	void choosingADefinitionFileLoadsItsPage() throws Exception {
		Path file = tmp.resolve("general_table.dfm");
		try (InputStream is = getClass().getResourceAsStream("/jp/co/talrilia/module/dcmn/rmo/docform/general_table.dfm")) {
			Files.copy(is, file);
		}
		DcfDocumentEditor editor = new DcfDocumentEditor();

		editor.loadScript(file.toString());

		assertNotNull(editor.editorControlPanel.dcmPage);
	}
}
