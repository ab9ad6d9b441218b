/*
 * Lists the database's tables and views and renders them as an HTML table whose table-name cells
 * link to a column list. executeQuery reads the optional tableType parameter and asks JDBC
 * metadata for matching tables. It wraps the result with column models in a
 * WbfwHttpTableHandleResource and registers that resource in a new handle with the server's handle
 * manager. createHtmlL3 runs afterwards: it finds that handle through the tableHandleId request
 * parameter and renders it inside a form and layout table, using the inner HtmlTableCreator. That
 * creator turns each TABLE_NAME value into a link carrying the dbColumnList command.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.html.WbfwHttpTableHandleResource;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleImpl;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;
import jp.co.talrilia.web.session.WbxxSequenceAttributeHandle;

/**
 * データベースのテーブル一覧を表示します。
 *
 *
 */
public class WbfwDatabaseTableListWCB extends WbfwAbstractWCB {

  /**
   * この画面を起動するためのコマンドコードを取得します。
   * 
   * @param wcbArg WCB引数
   * @return WCBを起動するのに必要な機械的な文字列
   */
  public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
    // Looks up the method context registered as this class name plus .primaryMethod under the
    // alias dbTableList; its id is the code sent as a cmc parameter.
    WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
    RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg,
        WbfwDatabaseTableListWCB.class.getName() + ".primaryMethod", "dbTableList");
    return methodContext.id;
  }

  /**
   * テーブル一覧をデータベースから取得し、ハンドルに登録します。
   * @param wcbArg WCB引数
   * @throws Exception
   */
  public void executeQuery(WbsArgument wcbArg) throws Exception {
    WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
    DtsSession dtsSession = wcbArg.getDtsSession(this);
    dtsSession.getSqlContext();

    String tableType = requestParameter.getAsString("tableType");
    String[] tableTypes = null; // TABLEのみの場合は"TABLE",VIEWのみの場合は"VIEW"としておく。指定なしはTABLEとVIEW
    // Any non-empty value, such as VIEW, becomes the only type passed to getTables, so no other
    // types are listed.
    if (!BsStringUtil.isEmpty(tableType)) {
      tableTypes = new String[] {
        tableType
      };
    } else {
      tableTypes = new String[] {
          "TABLE", "VIEW"
      };
    }

    // The outer catch destroys the DtsSession on any failure, even if creating the statement
    // fails. On success neither the statement nor the session is closed here, since rs stays
    // referenced by the handle resource.
    try {
      SqlStatement stmt = dtsSession.getConnection().createStatement();

      try {

        // A null catalog and schema do not narrow the search, and no table name pattern is given,
        // so the listing is filtered only by tableTypes.
        ResultSet tmpRs = dtsSession.getConnection().getMetaData().getTables(null, null, null, tableTypes);
        SqlResultSet rs = new SqlResultSet(tmpRs, stmt);

        // データを取り出す。
        ArrayList conditionList = new ArrayList();

        List<String> tableColumnNameList = null;

        // カラムモデル一覧を取得する。
        List tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), Locale.getDefault(),
            tableColumnNameList);

        // 結果を出力する。
        WbfwHttpTableHandleResource httpTableHandleResource = new WbfwHttpTableHandleResource();
        httpTableHandleResource.setDBResource(dtsSession, rs, tableColumnList);
        // The condition list is empty because a metadata listing carries no search conditions of
        // its own.
        httpTableHandleResource.setConditionList(conditionList);

        // The handle holds exactly one resource, so createHtmlL3 can read it back at index 0.
        ScfHandleImpl handle = new ScfHandleImpl();
        handle.addHandleResource(httpTableHandleResource);
        ScfServerContainer.getInstance().getHandleManager().addHandle(handle);
      } catch (Exception ex) {
        // The statement is closed only on failure, and the exception is rethrown so the outer
        // catch also tears down the session.
        stmt.close();
        throw ex;
      }
    } catch (Exception ex) {
      dtsSession.desturuct();
      throw ex;
    }
  }

  /**
   * ボディ部を作成します。
   * 
   * @param wcbArg WCB引数
   * @return ボディ部のHTML断片
   */
  public StringBuilder createHtmlL3(WbsArgument wcbArg) throws Exception {
    WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
    String tableHandleId = requestParameter.getAsString("tableHandleId");
    // Precondition: tableHandleId must name a handle that executeQuery has already registered and
    // that still exists in the handle manager.
    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(tableHandleId);
    WbfwHttpTableHandleResource httpTableHandleResource = (WbfwHttpTableHandleResource) handle.getHandleResource(0);

    int tablePageNo = BsNumberUtil.parseInt(requestParameter.getAsString("tablePageNo"), 0);

    WbxxSequenceAttributeHandle sessionAttribute = null;

    // HTMLを作成する。
    StringBuilder sb = new StringBuilder(2048);
    sb.append("\n");

    // フォームを開始する。
    sb.append(getHtmlBuilder().form_start("form1", wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()), "POST",
        null));

    String invokeMethodCode = getInvokeMethodCode(wcbArg);

    // テーブルを開始する。
    sb.append(getHtmlBuilder().table_start(null, null, null, 0, 0, 0, null));

    // 行を開始する。
    sb.append(getHtmlBuilder().tr_start());
    sb.append(getHtmlBuilder().tableCell(1, 1, 2, 0, null, "14", null));
    sb.append(getHtmlBuilder().td_end());
    // 行を終了する。
    sb.append(getHtmlBuilder().tr_end());

    // 行を開始する。
    sb.append(getHtmlBuilder().tr_start());
    sb.append(getHtmlBuilder().tableCell(1, 1, 0, 0, null, "0", null));
    sb.append(getHtmlBuilder().td_end());
    // 行を終了する。
    sb.append(getHtmlBuilder().tr_end());

    // 行を開始する。
    sb.append(getHtmlBuilder().tr_start());
    sb.append(getHtmlBuilder().tableCell(1, 1, 2, 0, null, "14", null));
    sb.append(getHtmlBuilder().td_end());
    // 行を終了する。
    sb.append(getHtmlBuilder().tr_end());

    // 行を開始する。
    sb.append(getHtmlBuilder().tr_start());
    sb.append(getHtmlBuilder().tableCell(1, 1, 2, 1, null, null, null)); // 2カラムです。

    // 表を作成する。
    HtmlTableCreator htmlTableCreator = new HtmlTableCreator();
    // The creator renders the rows held by the handle's resource, calling createCell for every
    // cell.
    sb.append(htmlTableCreator.createTable(wcbArg, handle));

    sb.append(getHtmlBuilder().td_end());
    // 行を終了する。
    sb.append(getHtmlBuilder().tr_end());

    // テーブルを終了する。
    sb.append(getHtmlBuilder().table_end());

    // フォームを終了する。
    sb.append(getHtmlBuilder().form_end());

    return sb;
  }

  /**
   * このWCBで利用するHtmlTableCreatorクラスです。
   */
  protected class HtmlTableCreator extends WbfwHtmlTableCreator {
    String dataId = null;

    /**
     * テーブルデータの1マスを作成します。
     * @param wcbArg      WCB引数
     * @param field       フィールド情報
     * @param tableColumn カラム情報
     * @param value       フィールド値
     * @param rowIndex    行インデックス
     * @return テーブルの1マスを表すHTML断片
     */
    @Override
    public StringBuilder createCell(WbsArgument wcbArg, MmdField field, BsTableColumn tableColumn, Object value, int rowIndex)
        throws Exception {
      // Matches the column whose name is .TABLE_NAME, in any letter case. Every other column is
      // rendered unchanged by the superclass.
      if (BsStringUtil.equalsIgnoreCase(field.tableColumnName, ".TABLE_NAME")) {
        // For a value ORDERS the link is requestURI?sid=<requested session
        // id>&tableName=ORDERS&cmc=dbColumnList. The value must not be null, because toString is
        // called on it.
        String url = wcbArg.getRequest().getRequestURI() + "?" + "sid" + "="
            + wcbArg.getRequest().getRequestedSessionId() + "&" + "tableName" + "=" + value.toString() + "&"
            + "cmc" + "=" + "dbColumnList";
        // The anchor markup replaces the raw value, so the superclass places the link in the cell
        // instead of the plain name.
        value = HtmlUtil.link(url, null, null, value.toString());

        return super.createCell(wcbArg, field, tableColumn, value, rowIndex);
      } else {
        return super.createCell(wcbArg, field, tableColumn, value, rowIndex);
      }
    }
  }

}
