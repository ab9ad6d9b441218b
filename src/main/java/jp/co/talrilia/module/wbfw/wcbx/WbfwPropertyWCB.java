/*
 * Edits a domain's integer-keyed properties across several requests. An earlier request must have
 * stored an itemIdList and a ZScfIntProperties object named intProps in the HTTP session. Each
 * submit copies the posted pid:<id> values into that session-held object. Only when submitMode is
 * completion are the properties written for the domain through ZScfDomainPropertyDAO, and the
 * browser is redirected back to this screen with edit mode switched off.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf5.dao.ZScfDomainPropertyDAO;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * SCF標準設定のフレームワーク版の実装です。
 * 
 *
 */
public class WbfwPropertyWCB extends WbfwAbstractWCB {

  /**
   * この画面を起動するためのコマンドコードを取得します。
   * 
   * @param wcbArg WCB引数
   * @return WCBを起動するのに必要な機械的な文字列
   */
  public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
    WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
    // Unlike the other screens, no alias is passed. The name is this class name plus the suffix
    // WbfwConstants.wcbInvokeMethod.
    RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg,
        WbfwPropertyWCB.class.getName() + WbfwConstants.wcbInvokeMethod);
    return methodContext.id;
  }

  /**
   * リクエストを送信し、入力パラメータを確認して記録します。
   * @param wcbArg    WCB引数
   * @throws Exception
   */
  protected void submit(WbsArgument wcbArg) throws Exception {
    WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
    // With false no new session is created; the existing one must already hold both attributes
    // read below.
    HttpSession httpSession = wcbArg.getRequest().getSession(false);
    DtsSession dtsSession = wcbArg.getDtsSession(this);

    // パラメータを取得する。
    int domainId = BsNumberUtil.parseInt(requestParameter.getAsString("domainId"), -1);

    // セッションからデータを取得する。
    List<Integer> itemIdList = (List<Integer>) httpSession.getAttribute("itemIdList");
    ZScfIntProperties intProps = (ZScfIntProperties) httpSession.getAttribute("intProps");

    // パラメータを分析する。
    List<String> err = new ArrayList<String>();

    // For item ids 3 and 7, the parameters pid:3 and pid:7 are read and stored under keys 3 and 7,
    // updating the object kept in the session.
    for (int i = 0; i < itemIdList.size(); i++) {
      Integer propKey = itemIdList.get(i);
      String propValue = requestParameter.getAsString("pid:" + propKey);
      intProps.put(propKey, propValue);
    }

    // サブミットモードを取得する。
    String submitMode = requestParameter.getAsString("submitMode");
    // Any other mode, including none, returns here, so the edits live only in the session until a
    // completion submit.
    if (!BsStringUtil.equals(submitMode, "completion")) {
      return;
    }

    // データベースに登録する。
    ZScfDomainPropertyDAO.getInstance().putProperties(dtsSession, domainId, intProps);

    // 編集モードを解除してリダイレクトする
    String url = wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()) + "?" + "sid" + "="
        + wcbArg.getRequest().getRequestedSessionId() + "&" + "cmc" + "="
        + getInvokeMethodCode(wcbArg) + "&" + "domainId" + "=" + domainId + "&" + WbfwConstants.HMMV_edit + "=" + false;
    // Example target: urlBase?sid=<id>&cmc=<this screen's
    // code>&domainId=5&<WbfwConstants.HMMV_edit>=false, so the screen reopens for the same domain
    // outside edit mode.
    wcbArg.getResponse().sendRedirect(url);
  }

}
