/*
 * Registers display metadata for the columns of the document template and file resource tables
 * when the module initializes. Each column key is paired with a number and an HTML header; the
 * header uses a line break to fit on two rows.
 */
package jp.co.talrilia.module.dcmn.server;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;

public class DcmnServerModule extends ScfAbstractServerModule {

	@Override
	public void init() throws Exception {
		ScfMmdServerUtil.addColumnNameAndModel("dcmn_document_template.id", 12, "<html><center>テンプレート<br>ID</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("dcmn_document_template.code", 12, "<html><center>テンプレート<br>コード</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("dcmn_document_template.name", 32, "<html><center>テンプレート<br>名</center></html>");
		// The note header takes its text from the shared word list instead of a fixed label, so it
		// follows that list's wording.
		ScfMmdServerUtil.addColumnNameAndModel("dcmn_document_template.note_", 20, "<html><center>" + BsWords.getInstance().note + "</center></html>");

		ScfMmdServerUtil.addColumnNameAndModel("dcmn_file_resource.id", 12, "<html><center>ファイル<br>リソースID</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("dcmn_file_resource.file_name", 32, "<html><center>ファイル名</center></html>");
	}
}
