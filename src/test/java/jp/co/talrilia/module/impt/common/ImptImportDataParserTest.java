package jp.co.talrilia.module.impt.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.module.impt.model.ImptImportDefine;

/**
 * A fixed-width file read by an import definition: the definition file gives the fields and their byte
 * sizes (the record length is their sum), each record is cut into values by bytes of the definition's
 * charset, and the parser hands them on row by row from the given start row. A CSV or text file is read
 * in the definition's charset, or in the detected one when the definition gives none.
 */
class ImptImportDataParserTest {

	/**
	 * Record length is 4 + 8 + 5 = 17 bytes.
	 */
	static final String DEFINE = "<importDefine>"
			+ "<datasourceType>fixedLength</datasourceType><charsetName>Shift_JIS</charsetName>"
			+ "<fields><field name=\"code\" size=\"4\"/><field name=\"name\" size=\"8\"/><field name=\"amount\" size=\"5\"/></fields>"
			+ "</importDefine>";

	@Test
	void fixedWidthByDefinition() throws Exception {
		ImptImportDefine importDefine = define(DEFINE);
		assertEquals(ImptConstants.DATASOURCE_TYPE_fixedLength, importDefine.datasourceType);
		assertEquals(17, importDefine.fixedLength);

		// "醤油" is 4 bytes in Shift_JIS; the last record is cut short and is not read
		byte[] data = ("CODE名前    AMNT " + "A001醤油    00800" + "A002GYOZA   00450" + "A003X").getBytes(Charset.forName("Shift_JIS"));

		ImptImportDataParser parser = new ImptImportDataParser();
		// Rows count from 1, so start row 2 skips the header record. Its "名前" takes 4 bytes, which
		// keeps the record at 17 bytes.
		parser.setStartRow(2);

		// The padding spaces are dropped from the name values: "醤油    " gives "醤油". "A003X" has
		// only 5 of the 17 bytes and gives no row.
		assertEquals(List.of(Arrays.asList("A001", "醤油", "00800"), Arrays.asList("A002", "GYOZA", "00450")),
				parse(parser, importDefine, data));
	}

	@Test
	void csvInTheDetectedCharset() throws Exception {
		// no charsetName: the charset is detected (Shift_JIS here) and the file is read in it
		String define = "<importDefine><datasourceType>csv</datasourceType><charsetName></charsetName></importDefine>";
		// No start row is set, so the header line is handed on as a data row.
		String csv = "コード,品名,産地\r\n" + "A001,醤油,千葉県野田市\r\n" + "A002,味噌,長野県松本市\r\n" + "A003,日本酒,新潟県長岡市\r\n";

		assertEquals(List.of(List.of("コード", "品名", "産地"), List.of("A001", "醤油", "千葉県野田市"), List.of("A002", "味噌", "長野県松本市"),
				List.of("A003", "日本酒", "新潟県長岡市")), parse(define, csv.getBytes(Charset.forName("Shift_JIS"))));
	}

	@Test
	void textLinesUpToALastLineWithoutALineBreak() throws Exception {
		String define = "<importDefine><datasourceType>noFixedText</datasourceType><charsetName>UTF-8</charsetName></importDefine>";

		// A last line with no line break at the end is still a row.
		assertEquals(List.of(List.of("first line"), List.of("second line"), List.of("last line")),
				parse(define, "first line\nsecond line\nlast line".getBytes(StandardCharsets.UTF_8)));
	}

	static ImptImportDefine define(String xml) throws Exception {
		return new ImptImportDefineParser().parse(BsXmlUtil.createDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
	}

	static List<List<String>> parse(String define, byte[] data) throws Exception {
		return parse(new ImptImportDataParser(), define(define), data);
	}

	/** the rows the parser hands on */
	static List<List<String>> parse(ImptImportDataParser parser, ImptImportDefine importDefine, byte[] data) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		parser.addEventHandler(new ImptParseEventHandler() {
			public void parseStarted() {
			}
			public void parsedRow(int page, int rowNo, int totalCnt, List<String> valueList) {
				rows.add(valueList);
			}
			public void parseFinished() {
			}
			public void characterDecodingException(int page, int rowNo, int totalCnt, int columnIndex, byte[] bytes, Throwable t) {
			}
		});
		// The rows are read as soon as doParse returns.
		parser.doParse(importDefine, new ByteArrayInputStream(data));
		return rows;
	}
}
