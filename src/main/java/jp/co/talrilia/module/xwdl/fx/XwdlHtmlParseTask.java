/*
 * Crawls HTML pages taken from the shared XwdlCondition and queues further pages to parse and
 * images to download. taskProcess polls getNextParceUrl without end and sleeps pollWaitMs when
 * nothing is queued. Before parsing it stores the current element in xwdlElemnt1 so the callback
 * can read its URL and depth. Links within baseStr2 or containing "/galleries/" are added one
 * level deeper, and images named "m", a positive number and ".jpg" become download targets. Each
 * page ends with addParceFix, given null on success or the exception on failure.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;

import javax.swing.text.html.parser.ParserDelegator;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * HTMLを解析してパースするタスク
 */
public class XwdlHtmlParseTask extends TskAbstractCallable {
  /** html解析部分 */
  ParserDelegator parserDelegator = new ParserDelegator();
  
  /** html解析コールバック */
  XwdlHtmlParserCallback htmlParserCallback = new InnerHtmlParserCallback();
  /** 処理制御 */
  XwdlDownloadEventHandler downloadEventHandler;
  
  /** 条件保持 */
  XwdlCondition xwdlCondition;
  
  /** 現在のxwdlElemnt */
  XwdlElemnt xwdlElemnt1;
  /**
   * コンストラクター
   * @param downloadEventHandler 処理制御
   * @param xwdlCondition 条件保持
   */
  public XwdlHtmlParseTask(XwdlDownloadEventHandler downloadEventHandler//
      ,XwdlCondition xwdlCondition) throws Exception {
    this.downloadEventHandler = downloadEventHandler;
    this.xwdlCondition = xwdlCondition;
  }
  /** パースするurlの基準文字列１ */
  private String baseStr1;
  /** パースするurlの基準文字列２ */
  private String baseStr2;
  /**
   * @return baseStr1 返却するパースするurlの基準文字列１
   */
  public String getBaseStr1() {
    return baseStr1;
  }
  /**
   * @param baseStr1 設定するパースするurlの基準文字列１
   */
  public void setBaseStr1(String baseStr1) {
    this.baseStr1 = baseStr1;
  }
  /**
   * @return baseStr2 返却するパースするurlの基準文字列２
   */
  public String getBaseStr2() {
    return baseStr2;
  }
  /**
   * @param baseStr2 設定するパースするurlの基準文字列２
   */
  public void setBaseStr2(String baseStr2) {
    this.baseStr2 = baseStr2;
  }


  /**
   * タスクの本番の処理
   * @see jp.co.talrilia.task.TskAbstractCallable#taskProcess()
   */
  @Override
  protected Object taskProcess() throws Exception {

    // Never returns normally; the loop ends only if the sleep or the queue call throws.
    for (;;) {
      //次のURL要素を取得する
      xwdlElemnt1 = xwdlCondition.getNextParceUrl();
      // URL要素が取得できない場合は待機して再取得
      if(xwdlElemnt1 == null){
        Thread.sleep(xwdlCondition.pollWaitMs);
        continue;
      }
      try {
        URL url = new URL(xwdlElemnt1.url);
        //external content
        try (InputStream is = url.openStream()) {
          BufferedReader br = new BufferedReader(new InputStreamReader(is));

          parserDelegator.parse(br, htmlParserCallback, true);
        }
        // Reported as done only after the whole page is parsed, so every link and image found on
        // it is queued first.
        xwdlCondition.addParceFix(xwdlElemnt1, null);
      } catch (Exception ex) {
        BsLogUtil.error(ex);
        xwdlCondition.addParceFix(xwdlElemnt1, ex);
      }
    }
  }


  /** html解析コールバック */
  class InnerHtmlParserCallback extends XwdlHtmlParserCallback {
    public InnerHtmlParserCallback() throws Exception {
      super();
    }

    /*
     * @see jp.co.talrilia.module.xwdl.fx.XwdlHtmlParserCallback#handleLink(java.lang.String)
     */
    @Override
    protected void handleLink(String link){
      try {
        //URL取得ここから
        if(xwdlElemnt1.lebel >= xwdlCondition.lebel){
          //階層のチェック：もう指定階層以上である。
          //なので、もう次のリンクは探さない。
          return;
        }
        String ursStr2 = null;
        // A link starting with "/" is joined to the host part of the current page's URL with its
        // leading slash removed; any other link, relative ones included, is used as written.
        if(link.startsWith("/")){
          URL parentUrl = new URL(xwdlElemnt1.url);
          ursStr2 = BsNetUtil.getHostUrl(parentUrl)
              + BsFileUtil.deleteTopSlash(link);
        }else{
          ursStr2 = link;
        }
        boolean enabled = false;
        String indexName = null;
        if(ursStr2.startsWith(baseStr2)){
          if(baseStr2.equals(ursStr2)){
            //自分自身
          }else{
            //正常
            indexName = BsStringUtil.replace(ursStr2, baseStr1, "").toString();
            enabled = true;
          }
        }else if(ursStr2.indexOf("/galleries/") >= 0){
          // 他サイト(galleries)
          enabled = true;
        }else{
          // 他サイト
        }
        if(enabled == false) return;//次はリンクでない
        XwdlElemnt xwdlElemnt2=xwdlCondition.addParceUrl(ursStr2,xwdlElemnt1.lebel+1,indexName);
        // The event fires only when addParceUrl returns an element.
        if(xwdlElemnt2!=null){
          downloadEventHandler.parceUrlAdded(xwdlElemnt2);
        }
      } catch (Exception ex) {
        // Errors are logged per link, so one bad link does not stop the rest of the page.
        BsLogUtil.error(ex);
      }
    }

    /*
     * @see jp.co.talrilia.module.xwdl.fx.XwdlHtmlParserCallback#handleImage(java.lang.String)
     */
    @Override
    protected void handleImage(String link){
      try {
        //URL取得ここから
        String ursStr2 = null;
        if(link.startsWith("/")){
          URL parentUrl = new URL(xwdlElemnt1.url);
          ursStr2 = BsNetUtil.getHostUrl(parentUrl)
              + BsFileUtil.deleteTopSlash(link);
        }else{
          ursStr2 = link;
        }

        // Example: "m12.jpg" gives 12 and is queued, "m0.jpg" gives 0 and is skipped, and names
        // ending in ".JPG" fail the case-sensitive suffix check.
        String fileName = BsNetUtil.getFileName(new URI(ursStr2));
        String jpg=".jpg";
        if(!fileName.endsWith(jpg)) return;
        if(!fileName.startsWith("m")) return;
        String numStr=fileName.substring(1,fileName.length()-jpg.length());
        int num = BsNumberUtil.parseInt(numStr, -1);
        if(num > 0){
          XwdlElemnt xwdlElemnt2 = xwdlCondition.addDownloadUrl(ursStr2);
          if(xwdlElemnt2!=null){
            downloadEventHandler.targetUrlAdded(xwdlElemnt2);
          }
        }
      } catch (Exception ex) {
        BsLogUtil.error(ex);
      }
    }
  }

}
