/*
 * Serves an InputStream supplied at construction as the content of a URL connection, with no
 * network or file access.
 */
package jp.co.talrilia.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 用意した入力ストリームを返す URL 接続（{@link BsURLStreamHandler} のメモリ上のリソース用）
 */
public class BsURLConnection extends URLConnection {

	private final InputStream inputStream;

	/**
	 * @param url URL
	 * @param inputStream リソースの内容
	 */
	public BsURLConnection(URL url, InputStream inputStream) {
		super(url);
		this.inputStream = inputStream;
	}

	@Override
	public void connect() throws IOException {
		connected = true;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// connect() only sets the connected flag, and every call returns the same stream object,
		// so repeated calls share its read position.
		connect();
		return inputStream;
	}
}
