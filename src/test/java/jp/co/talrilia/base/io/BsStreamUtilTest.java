package jp.co.talrilia.base.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * base/io: a stream read as text.
 */
class BsStreamUtilTest {

	/** An empty stream, as an empty file gives, reads as an empty string. */
	@Test
	void emptyStreamReadsAsEmptyString() throws Exception {
		assertEquals("", BsStreamUtil.readAsString(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8));
	}
}
