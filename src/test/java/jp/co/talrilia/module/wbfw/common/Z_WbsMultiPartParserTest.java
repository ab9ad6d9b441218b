/*
 * Feeds Z_WbsMultiPartParser a hand-built multipart/form-data body through a proxied
 * HttpServletRequest. It checks the two results the parser keeps: the text field in parameterMap,
 * and the uploaded file in uploadContextList with its content in a temp file. parseForm builds the
 * body, wraps it in a ServletInputStream and runs the parse, and each test parses afresh.
 */
package jp.co.talrilia.module.wbfw.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.web.server.WbsArgument;

/**
 * Z_WbsMultiPartParser on a form as a browser posts it (multipart/form-data): a text field, and a file chosen in
 * its file input.
 */
class Z_WbsMultiPartParserTest {

	@TempDir
	Path tmp;

	/**
	 * Each part starts with two dashes and this value, and the end marker adds two more dashes, as
	 * the body below writes it.
	 */
	static final String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

	/** Parses the form with the name typed (nickname) and a two-line text file (memo.txt). */
	Z_WbsMultiPartParser parseForm() throws Exception {
		String body = "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"nickname\"\r\n\r\n"
				+ "山田\r\n"
				+ "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"memo\"; filename=\"memo.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n"
				+ "line 1\r\nline 2\r\n"
				+ "--" + BOUNDARY + "--\r\n";
		ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
		// Only the single-byte read is supplied; the bulk reads of InputStream fall back to it by
		// default.
		ServletInputStream servletIn = new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public boolean isFinished() {
				// Finished once every byte of the body has been read.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener readListener) {
			}
		};
		// The proxy answers just these two calls; any other throws with the method's name, so a
		// failure shows what else the parser asked for.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getContentType" -> "multipart/form-data; boundary=" + BOUNDARY;
					case "getInputStream" -> servletIn;
					default -> throw new UnsupportedOperationException(method.getName());
				});
		WbsArgument wcbArg = new WbsArgument();
		wcbArg.setRequest(request);
		Z_WbsMultiPartParser parser = new Z_WbsMultiPartParser();
		// Uploaded content is written under JUnit's temp directory, which is removed after each
		// test.
		parser.setTempDir(tmp.toFile());
		parser.parse(wcbArg);
		return parser;
	}

	@Test
	void theTypedFieldValueIsKept() throws Exception {
		assertEquals("山田", parseForm().parameterMap.get("nickname"));
	}

	@Test
	void theUploadedFileIsHandedOnWithItsTempFile() throws Exception {
		Z_WbsMultiPartParser parser = parseForm();
		assertEquals(1, parser.uploadContextList.size());
		WbsUploadContext uploadContext = parser.uploadContextList.get(0);
		assertEquals("memo.txt", uploadContext.fileName);
		assertEquals("line 1\r\nline 2", Files.readString(uploadContext.tempFile.toPath()));
	}
}
