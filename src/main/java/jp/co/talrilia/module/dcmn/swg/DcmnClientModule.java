/*
 * Client module singleton. On start it adds a report menu entry to the shared property tree, sets
 * the temp directory and enables document saving. It also builds, once, replacement properties for
 * the signature fields from domain properties, and applies common settings to document viewers.
 * start must run before documentManagerCommonSetup, because the temp directory handed to viewers
 * is set there.
 */
package jp.co.talrilia.module.dcmn.swg;

import java.io.File;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.tree.BsTreeNode;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.module.dcmn.common.DcmnConstants;
import jp.co.talrilia.pdf.PdfConstants;
import jp.co.talrilia.scf.client.ScfAbstractClientModule;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf4.model.ScfMenuContext;
import jp.co.talrilia.scf5.stub.ZScfDomainPropertyStub;
import jp.co.talrilia.scf5.swg.IswgSharePropertyPanel;
import jp.co.talrilia.swing.docviewer.DcfDocumentViewer;

public class DcmnClientModule extends ScfAbstractClientModule {

	private static final class SingletonHolder {
		private static final DcmnClientModule instance = new DcmnClientModule();
	}

	public static DcmnClientModule getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Null until start runs or setTempDir is called.
	 */
	protected File tempDir;
	public boolean docSaveEnabled;
	protected Properties replaceProps;

	public DcmnClientModule() {
	}
	@Override
	public void start() throws Exception {
		// The result is discarded; only the call itself matters here.
		AfbApplication.getInstance();

		ScfMenuContext menuContext = new ScfMenuContext();
		menuContext.setMenuName("レポート・印刷(1)");
		menuContext.setJavaClassName(DcmnReportPropertyPanel.class.getName());
		// The entry goes onto a static root node, so each call to start adds another entry.
		IswgSharePropertyPanel.rootTreeNode.add(new BsTreeNode(menuContext));

		tempDir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_temp));

		docSaveEnabled = true;
	}
	public Properties getReplaceProperties() throws Exception {
		// Built on first call and cached; later changes to the domain properties are not picked up
		// by this instance.
		if (replaceProps == null) {
			replaceProps = new Properties();
			String value;
			value = ZScfDomainPropertyStub.getInstance().getDomainProperty(DcmnConstants.SPK_signatureSectionName);
			// Only non-empty values are set, so a missing domain value leaves that key absent
			// instead of mapping it to an empty string.
			if (!BsStringUtil.isEmpty(value)) {
				replaceProps.setProperty(DcmConstants.DEGN_signatureSectionName, value);
			}

			value = ZScfDomainPropertyStub.getInstance().getDomainProperty(DcmnConstants.SPK_signaturePersonName);
			if (!BsStringUtil.isEmpty(value)) {
				replaceProps.setProperty(DcmConstants.DEGN_signaturePersonName, value);
			}
		}
		return replaceProps;
	}
	public File getTempDir() {
		return this.tempDir;
	}
	public void setTempDir(File tempDir) {
		this.tempDir = tempDir;
	}
	/**
	 * Reads the temp directory from the singleton instance, not from this object.
	 */
	public void documentManagerCommonSetup(DcfDocumentViewer documentViewer, String title) throws Exception {
		// 一時ディレクトリ設定
		documentViewer.setTempolaryDirectry(DcmnClientModule.getInstance().getTempDir());
		// タイトル設定
		documentViewer.setTitle(title);
		// ファイル名設定
		String filePath = AfbApplication.getInstance().toReal(ScfConstants.DIR_export);
		// The export directory string is joined directly to the title, so it must already end with
		// a separator; for example, title "Report" gives the export path followed by Report_, a
		// timestamp and the .pdf extension.
		filePath = filePath + title + "_" + BsFileUtil.create_yyyyMMdd_HHmmssSSS() + PdfConstants.EXTENTION_dot_pdf;
		documentViewer.setOutputPdfFile(new File(filePath));
	}
}
