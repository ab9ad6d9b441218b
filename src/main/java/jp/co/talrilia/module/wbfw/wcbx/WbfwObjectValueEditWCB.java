/*
 * Builds the input HTML for editing one object described by an MmdModel. Before rendering, each
 * field whose column is one of the sy_ system columns gets a fixed Japanese label. Then every
 * field is given a display name from the session's word manager and locale. WbfwHtmlElementBuilder
 * then renders the model and data object in that locale. The labels are written into the model's
 * own MmdField objects, so the caller's model keeps them after this call.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlElementBuilder;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * オブジェクトの値を編集します。
 *
 *
 */
public class WbfwObjectValueEditWCB extends WbfwAbstractWCB {

  /**
   * この画面を起動するためのコマンドコードを取得します。
   * 
   * @param wcbArg WCB引数
   * @return WCBを起動するのに必要な機械的な文字列
   */
  public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
    // Looks up this screen's method context under the alias objectValueEdit; its id is the command
    // code.
    WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
    RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg,
        WbfwObjectValueEditWCB.class.getName() + ".primaryMethod", "objectValueEdit");
    return methodContext.id;
  }

  /**
   * システム項目の表示名を設定し、入力HTMLを作成します。
   * @param wcbArg    WCB引数
   * @param mmdModel  モデル
   * @param dataObject データ
   * @return 入力HTML断片
   * @throws Exception
   */
  protected StringBuilder createHtml21(WbsArgument wcbArg, MmdModel mmdModel, Object dataObject) throws Exception {
    DtsSession dtsSession = wcbArg.getDtsSession(this);

    // Each field is checked against all ten system column names. Matching ignores case, so SY_OID
    // also gets the object ID label. At most one label applies per field because the names differ.
    for (int i = 0; i < mmdModel.getFieldCount(); i++) {
      MmdField mmdField = mmdModel.getField(i);

      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_oid")) {
        mmdField.fieldDisplay.displayValue = "オブジェクトID";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_noid")) {
        mmdField.fieldDisplay.displayValue = "次オブジェクトID";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_timestamp")) {
        mmdField.fieldDisplay.displayValue = "追加タイムスタンプ";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_user_id")) {
        mmdField.fieldDisplay.displayValue = "追加ユーザID";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_apply_start")) {
        mmdField.fieldDisplay.displayValue = "適用開始日時";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_apply_end")) {
        mmdField.fieldDisplay.displayValue = "適用終了日時";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_update_time")) {
        mmdField.fieldDisplay.displayValue = "更新タイムスタンプ";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_update_user_id")) {
        mmdField.fieldDisplay.displayValue = "更新ユーザID";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_delete_time")) {
        mmdField.fieldDisplay.displayValue = "削除タイムスタンプ";
      }
      if (BsStringUtil.equalsIgnoreCase(mmdField.columnName, "sy_delete_user_id")) {
        mmdField.fieldDisplay.displayValue = "削除ユーザID";
      }

      // MMDシステムから表示名を割り当てる。
      ScfMmdServerUtil.setMmdDisplayName(mmdField, dtsSession.getSessionFactory().wordManager, dtsSession.getLocale());

    }

    // 入力HTMLを作成する。
    return WbfwHtmlElementBuilder.getInstance().create(mmdModel, dataObject, dtsSession.getLocale());

  }

}
