/*
 * Server module whose init registers four columns of the frwk_model table through
 * ScfMmdServerUtil.addColumnNameAndModel, each with a number and an HTML-formatted Japanese header
 * label.
 */
package jp.co.talrilia.module.mmdx.server;

import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;

public class MmdxServerModule extends ScfAbstractServerModule {
	
	@Override
	public void init() throws Exception {
		// Model関連
		ScfMmdServerUtil.addColumnNameAndModel("frwk_model.id", 8, "<html><center>データモ<br>デルID</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("frwk_model.model_name", 20, "<html><center>データモデル名</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("frwk_model.table_name", 20, "<html><center>テーブル名</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("frwk_model.note_", 40, "<html><center>備考</center></html>");
		
	}
}
