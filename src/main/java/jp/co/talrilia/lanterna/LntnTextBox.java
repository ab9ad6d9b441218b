package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.TextBox;

/**
 * lanterna TextBox
 *
 */
public class LntnTextBox extends TextBox {
	
	/**
	 * @param preferredSize
	 *            Size (in terminal columns) of the {@code TextBox} or {@code null} to have it calculate the preferred size automatically
	 * @param initialContent
	 *            Initial text content of the TextBox, if the content has multiple lines (separated by \n), this will automatically turn into a multi-line
	 *            {@code TextBox}
	 * @param style
	 *            Style that decides if the {@code TextBox} is single or multi-line
	 */
	public LntnTextBox(TerminalSize preferredSize, String initialContent, Style style) {
		// This passes all arguments straight to TextBox. The subclass adds no behavior of its own
		// in any constructor.
		super(preferredSize, initialContent, style);
	}

	/**
	 * @param preferredSize
	 *            Size (in terminal columns) of the {@code TextBox} or {@code null} to have it calculate the preferred size automatically
	 * @param style
	 *            Style that decides if the {@code TextBox} is single or multi-line
	 */
	public LntnTextBox(TerminalSize preferredSize, Style style) {
		// The box starts with empty content and uses the given style.
		super(preferredSize, style);
	}

	/**
	 * @param preferredSize
	 *            Size (in terminal columns) of the {@code TextBox} or {@code null} to have it calculate the preferred size automatically
	 * @param initialContent
	 *            Initial text content of the TextBox
	 */
	public LntnTextBox(TerminalSize preferredSize, String initialContent) {
		// The style is chosen by TextBox from the content, so multi-line text gives a multi-line
		// box.
		super(preferredSize, initialContent);
	}

	/**
	 * @param preferredSize
	 *            Size (in terminal columns) of the {@code TextBox} or {@code null} to have it calculate the preferred size automatically
	 */
	public LntnTextBox(TerminalSize preferredSize) {
		// Empty content with the default single-line style.
		super(preferredSize);
	}

	/**
	 * @param initialContent
	 *            Initial text content of the TextBox, if the content has multiple lines (separated by \n), this will automatically turn into a multi-line
	 *            {@code TextBox}
	 * @param style
	 *            Style that decides if the {@code TextBox} is single or multi-line
	 */
	public LntnTextBox(String initialContent, Style style) {
		// The size is calculated from the content because no preferred size is given.
		super(initialContent, style);
	}

	/**
	 * @param initialContent
	 *            Initial text content of the TextBox
	 */
	public LntnTextBox(String initialContent) {
		// Both size and style come from the content.
		super(initialContent);
	}

	/**
	 * Default constructor that creates a single-line {@code TextBox}
	 */
	public LntnTextBox() {
		// Empty, single-line box with an automatically calculated size.
		super();
	}

}
