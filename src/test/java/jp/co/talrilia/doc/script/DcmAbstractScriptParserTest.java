package jp.co.talrilia.doc.script;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The form script parser (through DcmScriptParser, which builds the page from its events): a character that
 * no name may hold stops the parse with a syntax error.
 */
class DcmAbstractScriptParserTest {

	@Test
	void anIllegalCharacterInTheClassBodyIsASyntaxError() {
		String script = "form{\nv=1;\nb#=y;\n}\n";

		Exception ex = assertThrows(Exception.class, () -> new DcmScriptParser().toPage(script));

		assertTrue(ex.getMessage().contains("char=#"), ex.getMessage());
	}
}
