package jp.co.talrilia.base.io;

import java.io.StringWriter;

/**
 * A StringWriter that passes each newly written piece of text to output() right after it is
 * buffered.
 */
public class BsStringWriter extends StringWriter {
	/** 前回出力時のバッファ長 */
	private int preLength;

	/**
	 * コンストラクタ
	 */
	public BsStringWriter() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param initialSize
	 */
	public BsStringWriter(int initialSize) {
		super(initialSize);
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.Writer#write(int) */
	@Override
	public void write(int c) {
		super.write(c);
		outputAddedText();
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.Writer#write(char[], int, int) */
	@Override
	public void write(char[] cbuf, int off, int len) {
		super.write(cbuf, off, len);
		outputAddedText();
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.StringWriter#write(java.lang.String) */
	@Override
	public void write(String str) {
		super.write(str);
		outputAddedText();
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.StringWriter#write(java.lang.String, int, int) */
	@Override
	public void write(String str, int off, int len) {
		super.write(str, off, len);
		outputAddedText();
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.StringWriter#append(java.lang.CharSequence) */
	@Override
	public StringWriter append(CharSequence csq) {
		StringWriter stringWriter = super.append(csq);
		outputAddedText();
		return stringWriter;
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.StringWriter#append(java.lang.CharSequence,
	 * int, int) */
	@Override
	public StringWriter append(CharSequence csq, int start, int end) {
		StringWriter stringWriter = super.append(csq, start, end);
		outputAddedText();
		return stringWriter;
	}

	/* (非 Javadoc)
	 *
	 * @see java.io.StringWriter#append(char) */
	@Override
	public StringWriter append(char c) {
		StringWriter stringWriter = super.append(c);
		outputAddedText();
		return stringWriter;
	}

	/**
	 * 前回出力時から追加された文字列を出力
	 */
	protected void outputAddedText() {
		// Takes only the characters added since the last call, e.g. buffer "abc" then "de" written
		// gives "de".
		String line = this.getBuffer().substring(this.preLength, this.getBuffer().length());
		this.preLength = this.getBuffer().length();
		this.output(line);
	}

	/**
	 * Does nothing by default; subclasses override it to receive each new piece of text.
	 */
	protected void output(String line) {
	}
}
