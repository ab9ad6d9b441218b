package jp.co.talrilia.module.dcmn.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.table.DefaultTableModel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.script.DcmScriptParser;
import jp.co.talrilia.module.dcmn.rmo.DcmnDocumentTemplateRMO;
import jp.co.talrilia.pdfbox.PdbxConverter;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

/**
 * The table print of the data views (IswgTableControlPanel2): the shipped form general_table.dfm as the
 * server hands it out and the client parses it, a table laid out on it page by page, the book as PDF.
 */
class DcmcSimpleDocumentGeneratorTest {

	@TempDir
	Path dir;

	/** The form as DcmnDocumentTemplateStub.getDocForm gets it: text from the RMO, parsed by DcmScriptParser. */
	static DcmPage docForm(String fileName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.addData(fileName);
		rmiReq.setDataIndex(-1);
		RmiRmoArgument rmoArg = new RmiRmoArgument();
		rmoArg.setRequest(rmiReq);
		rmoArg.setRespons(new RmiRespons());
		new DcmnDocumentTemplateRMO().getDocForm(rmoArg);
		rmoArg.getRespons().setDataIndex(-1);
		return new DcmScriptParser().toPage(rmoArg.getRespons().getDataAsString());
	}

	static BsTableColumn column(int modelIndex, String header, int width) {
		BsTableColumn column = new BsTableColumn(modelIndex);
		MmdField mmdField = new MmdField();
		mmdField.fieldName = "c" + modelIndex;
		column.setMmdField(mmdField);
		column.setHeaderValue(header);
		column.setWidth(width);
		return column;
	}

	@Test
	void tableToPdfOnePageAtATime() throws Exception {
		DcmPage form = docForm("general_table.dfm");
		assertEquals(14d, form.getGroup("pc").getHeight());

		DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "code", "name" }, 0);
		int rows = 100;
		for (int i = 1; i <= rows; i++) {
			tableModel.addRow(new Object[] { "C" + i, "name " + i });
		}
		BsTableColumnModel columnModel = new BsTableColumnModel();
		columnModel.addColumn(column(0, "Code", 100));
		columnModel.addColumn(column(1, "Name", 200));
		BsTableContext tableContext = new BsTableContext();
		tableContext.title = "Items";

		DcmcSimpleDocumentGenerator generator = new DcmcSimpleDocumentGenerator();
		generator.setTemplatePage(form);
		DcmBook book = generator.doGenerate(tableModel, columnModel, tableContext, new Properties());

		// every row on exactly one page, each page as full as the form lets it be but the last
		assertTrue(book.getPageCount() > 1);
		int perPage = book.getPage(0).getGroup("pc").getShapeCount() / 2;
		int total = 0;
		for (int i = 0; i < book.getPageCount(); i++) {
			SpmShapeGroup content = book.getPage(i).getGroup("pc");
			total += content.getShapeCount() / 2;
			if (i < book.getPageCount() - 1) {
				assertEquals(perPage, content.getShapeCount() / 2);
			}
		}
		assertEquals(rows, total);
		assertEquals("C1", SpmConstants.getText((SpmTextShape) book.getPage(0).getGroup("pc").getShape(0)));

		File pdf = dir.resolve("items.pdf").toFile();
		new PdbxConverter().createPdf(book, pdf);
		try (PDDocument document = PDDocument.load(pdf)) {
			assertEquals(book.getPageCount(), document.getNumberOfPages());
			// the form is A4 landscape, and so is the PDF page
			assertTrue(document.getPage(0).getMediaBox().getWidth() > document.getPage(0).getMediaBox().getHeight());
		}
	}

	/** DcmBook.setPage on an existing index puts the page in that place: no page is added. */
	@Test
	void setPageReplacesThePageAtItsIndex() throws Exception {
		DcmBook book = new DcmBook();
		book.addPage(new DcmPage());
		DcmPage second = new DcmPage();
		book.addPage(second);
		DcmPage replacement = new DcmPage();
		book.setPage(0, replacement);
		assertEquals(2, book.getPageCount());
		assertSame(replacement, book.getPage(0));
		assertSame(second, book.getPage(1));
	}
}
