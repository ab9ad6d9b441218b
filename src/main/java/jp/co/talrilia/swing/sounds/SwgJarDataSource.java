/*
 * A JMF pull data source that, once connect has run, holds the whole resource as a byte array and
 * hands it out through a single JarSourceStream. The inner stream reads the outer data and
 * contentType fields directly, so the streams are usable only between connect and disconnect. The
 * start and stop methods do nothing, and no controls or duration are offered.
 */
package jp.co.talrilia.swing.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

/**
 * jar の中のリソースを読む JMF のデータソース。
 * <p>JMF は jar: の URL を直接再生できないため、connect でリソースをすべてメモリに読み込み、
 * それをストリームとして渡す。</p>
 */
public class SwgJarDataSource extends PullDataSource {

	/** リソースのＵＲＬ */
	protected URL url;

	/** 読み込んだデータ */
	protected byte[] data;

	/** コンテントタイプ（JMF の形式） */
	protected String contentType = ContentDescriptor.CONTENT_UNKNOWN;

	/** ストリーム */
	protected PullSourceStream[] streams;

	/**
	 * コンストラクタ
	 * @param url リソースのＵＲＬ
	 */
	public SwgJarDataSource(URL url) {
		super();
		this.url = url;
		setLocator(new MediaLocator(url));
	}

	/**
	 * リソースを読み込む。
	 */
	@Override
	public void connect() throws IOException {
		// A second connect keeps the bytes and streams already read, so the stream position is not
		// reset.
		if (data != null) {
			return;
		}
		URLConnection connection = url.openConnection();
		try (InputStream is = connection.getInputStream()) {
			data = is.readAllBytes();
		}
		// The type is guessed from the file name first and is taken from the connection only when
		// that guess returns null.
		String mimeType = URLConnection.guessContentTypeFromName(url.getPath());
		if (mimeType == null) {
			mimeType = connection.getContentType();
		}
		// A type of content/unknown is left as CONTENT_UNKNOWN; any other type is converted to
		// JMF's package-style content name.
		if (mimeType != null && !"content/unknown".equals(mimeType)) {
			contentType = ContentDescriptor.mimeTypeToPackageName(mimeType);
		}
		streams = new PullSourceStream[] { new JarSourceStream() };
	}

	@Override
	public void disconnect() {
		data = null;
		streams = null;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void start() throws IOException {
	}

	@Override
	public void stop() throws IOException {
	}

	@Override
	public PullSourceStream[] getStreams() {
		return streams;
	}

	@Override
	public Object getControl(String controlType) {
		return null;
	}

	@Override
	public Object[] getControls() {
		return new Object[0];
	}

	@Override
	public Time getDuration() {
		return DURATION_UNKNOWN;
	}

	/**
	 * 読み込んだデータを先頭から順に渡すストリーム。
	 */
	protected class JarSourceStream implements PullSourceStream {

		/** 読み出し位置 */
		protected int position;

		@Override
		public boolean willReadBlock() {
			return false;
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			if (position >= data.length) {
				return -1;
			}
			// Copies at most the bytes that remain: with 10 bytes, position 8 and length 4, it
			// copies 2, and the next call returns -1.
			int count = Math.min(length, data.length - position);
			System.arraycopy(data, position, buffer, offset, count);
			position += count;
			return count;
		}

		@Override
		public ContentDescriptor getContentDescriptor() {
			return new ContentDescriptor(contentType);
		}

		@Override
		public long getContentLength() {
			return data.length;
		}

		@Override
		public boolean endOfStream() {
			return position >= data.length;
		}

		@Override
		public Object[] getControls() {
			return new Object[0];
		}

		@Override
		public Object getControl(String controlType) {
			return null;
		}
	}
}
