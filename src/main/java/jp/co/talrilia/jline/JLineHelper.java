/*
 * Sets up a JLine console. build() creates the system terminal, a Display, the parser and an
 * optional completer, then wires them into the shared LineReader that input() reads from. The
 * create methods are overridable factories, and createCompleter returns null by default, so no
 * completion is installed unless a subclass supplies one. build() must run before input(), since
 * lineReader is only assigned there.
 */
package jp.co.talrilia.jline;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsConsoleHelper;

import org.jline.reader.Completer;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.Parser;
import org.jline.reader.impl.DefaultParser;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.jline.utils.Display;

/**
 * JLine用ヘルパー<br>
 *
 */
public class JLineHelper extends BsLoggableObject {

	public String prompt = ">";
	public Terminal terminal;
	public LineReader lineReader;
	public Completer completer;
	public Display display;
	public Parser parser;

	BsConsoleHelper consoleHelper = new BsConsoleHelper();

	public void build() throws Exception {
		createLineReader();
	}

	protected Terminal createTerminal() throws Exception {
		Terminal terminal = TerminalBuilder.builder()
				.system(true)
				.build();

		return terminal;
	}

	protected Parser createParser() throws Exception {
		Parser parser = new DefaultParser();

		return parser;
	}

	protected LineReader createLineReader() throws Exception {
		terminal = createTerminal();

		display = new Display(terminal, true);

		parser = createParser();
		completer = createCompleter();

		LineReaderBuilder lineReaderBuilder = LineReaderBuilder.builder();

		lineReaderBuilder.terminal(terminal);

		lineReaderBuilder.parser(parser);
		// Completer
		if (completer != null) {
			lineReaderBuilder.completer(completer);
		}

		lineReader = lineReaderBuilder.build();

		lineReader.option(LineReader.Option.DISABLE_EVENT_EXPANSION, true); // !でヒストリーが展開されないようにする

		return lineReader;
	}

	protected Completer createCompleter() throws Exception {
		return null;
	}

	/**
	 * A null argument is treated as empty, and the argument is placed before the prompt, so
	 * input("cmd") with the default prompt shows cmd>.
	 */
	public String input(String str) throws Exception {
		if (str == null)
			str = "";
		return lineReader.readLine(str + prompt);
	}

	/**
	 * Delegates to BsConsoleHelper instead of going through the JLine terminal.
	 */
	public void clear() throws Exception {
		consoleHelper.screenClear();
	}
}
