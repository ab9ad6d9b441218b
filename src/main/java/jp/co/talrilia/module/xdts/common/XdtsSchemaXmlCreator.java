/*
 * Writes an XML document through a SAX DataWriter, with a schema root holding one table element
 * per model and one column element per field. createXml opens the file, writes the root and calls
 * createXml_L2 for each model, which calls createXml_L3 for each field. All three write through
 * the shared dataWriter field, so the two helpers work only while createXml has that writer open.
 */
package jp.co.talrilia.module.xdts.common;

import com.megginson.sax.DataWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XMLスキーマファイルを作成する。
 * スレッド・セーフでない。
 * 再利用不可。
 *
 */
public class XdtsSchemaXmlCreator {

	/**
	 * Assigned in createXml; createXml_L2 and createXml_L3 write through it.
	 */
	protected DataWriter dataWriter;
	protected int indentStep = XdtsXmlUtil.indentStep;

	protected void createXml() throws Exception {
		// The output goes to a fixed directory and file name, and makeParent is called so the
		// directory exists before the stream is opened.
		File tempDir = new File("C://temp");
		String fileName = "test01.xml";
		File tmpFile = new File(tempDir,fileName);
		BsLogUtil.debug("tmpFile=" + tmpFile.getPath());
		BsFileUtil.makeParent(tmpFile);

		// テストデータ
		List<MmdModel> mmdList = new ArrayList<MmdModel>();
		MmdModel mmdModel = new MmdModel();
		MmdField mmdField = new MmdField();
		mmdModel.addField(mmdField);
		mmdList.add(mmdModel);

		// The stream is closed in finally on both success and failure. The writer itself is never
		// closed, so the flush below is what pushes buffered characters into the stream before it
		// closes.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
		boolean isSuccess = false;

		// スキーマファイルを作成
		dataWriter = new DataWriter(new OutputStreamWriter(os));
		try {
			dataWriter.startDocument();

			// インデント
			dataWriter.setIndentStep(indentStep);
			dataWriter.startElement("schema");
			for (int i=0; i<mmdList.size(); i++) {
				int cnt = i+1;
				// Progress is logged at every 100th model: counts 100, 200 and so on.
				if (cnt%100==0) BsLogUtil.info("cnt=" + cnt);
				MmdModel mmd = mmdList.get(i);
				createXml_L2(mmd);
			}
			dataWriter.endElement("schema");
			dataWriter.endDocument();
			dataWriter.flush();
			isSuccess = true;
		} catch (Exception ex) {
			throw ex;
		} finally {
			os.close();
		}
	}

	protected void createXml_L2(MmdModel mmd) throws Exception {
		// The model's table name is overwritten with a fixed value before it is written as the
		// name attribute.
		mmd.tableName = "hoge";

		BsLogUtil.debug("mmd.tableName=" + mmd.tableName);

		AttributesImpl tableAttributes = new AttributesImpl();
		tableAttributes.addAttribute("", "name", "name", "CDATA", mmd.tableName);
		dataWriter.startElement("", "table", "table",
			tableAttributes);
		BsLogUtil.debug("mmd.getFieldCount()=" + mmd.getFieldCount());
		for(int i=0; i<mmd.getFieldCount(); i++) {
			MmdField mmdField = mmd.getField(i);
			// Column names are set from field position: the first field becomes col1, the second
			// col2.
			mmdField.columnName = "col" + (i+1);

			createXml_L3(mmdField);
		}
		dataWriter.endElement("table");
	}

	protected void createXml_L3(MmdField mmdField) throws Exception {
		AttributesImpl columnAttributes = new AttributesImpl();
		// 引数: uri, localName, qName, type, value
		columnAttributes.addAttribute("", "name", "name", "CDATA", mmdField.columnName);
		dataWriter.startElement("", "column", "column", columnAttributes);
		dataWriter.endElement("column");
	}

	/**
	 * Exits with status 0 only after createXml returns; a thrown exception propagates and skips
	 * the exit call.
	 */
	public static void main(String[] args) throws Exception {
		try {
			XdtsSchemaXmlCreator schemaXml = new XdtsSchemaXmlCreator();
			schemaXml.createXml();
		} catch (Exception ex) {
			throw ex;
		}
		System.exit(0);
	}

}
