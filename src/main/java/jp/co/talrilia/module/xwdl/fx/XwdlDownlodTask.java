/*
 * Downloads queued URL elements into files under the condition's destination directory and resumes
 * partial transfers. taskProcess takes elements from the shared XwdlCondition until it hands out
 * null. taskProcess_L2 maps each URL to a relative directory and file name, rejects path segments
 * made only of dots, and appends bytes to a ".ztmp" temp file starting from its current length.
 * After a failed transfer or a short file it sleeps dowlloadWaitMs and requeues the element with
 * addDownload. A finished file is renamed into place and reported to the event handler, and any
 * other exception is recorded through addDownloadFix.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.regex.Pattern;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.http.client.HtclHttpClientUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * 外部コンテンツをダウンロードするタスク
 */
public class XwdlDownlodTask extends TskAbstractCallable {
  /** コンテンツロード */
  HtclContentLoader contentLoader = new HtclContentLoader();
  
  /** 処理制御 */
  XwdlDownloadEventHandler downloadEventHandler;
  
  /** 条件保持 */
  XwdlCondition xwdlCondition;

  /** ファイル名に使えない文字 */
  Pattern illegalFileNamePattern = Pattern.compile("[(\\|/|:|\\*|?|\"|<|>|\\\\|)]");
  
  /**
   * コンストラクター
   * @param downloadEventHandler 処理制御
   * @param xwdlCondition 条件保持
   */
  public XwdlDownlodTask(XwdlDownloadEventHandler downloadEventHandler//
      ,XwdlCondition xwdlCondition) throws Exception {
    this.downloadEventHandler = downloadEventHandler;
    this.xwdlCondition = xwdlCondition;
    
    // Both timeouts are 10000 milliseconds and are set once on the loader's helper, so they cover
    // every request this task makes.
    contentLoader.getLoaderHelper().socketTimeout = 10000;
    contentLoader.getLoaderHelper().connectionTimeout = 10000;
  }
  /**
   * タスクの本番の処理
   * @see jp.co.talrilia.task.TskAbstractCallable#taskProcess()
   */
  @Override
  protected Object taskProcess() throws Exception {
    
    // Runs until the condition has no next download, and handles each element fully, including any
    // wait, before fetching the next.
    for (;;) {
      //次のURL要素を取得する
      XwdlElemnt xwdlElemnt = xwdlCondition.getNextDownload();
      // URL要素が取得できないと終了
      BsLogUtil.debug("xwdlElemnt="+xwdlElemnt);
      if(xwdlElemnt == null) return null;    
      taskProcess_L2(xwdlElemnt);
    }
  }
  /**
   * @param xwdlElemnt 内容
   */
  protected void taskProcess_L2(XwdlElemnt xwdlElemnt) throws Exception {
    try {
      // Counts every attempt, requeued retries included, because the same element object goes back
      // into the queue with its state.
      xwdlElemnt.tryCnt++;
      URL url = new URL(xwdlElemnt.url);
      XfilUriEntity uriEntity = XfilUtil.toUriEntity(url.toURI(), true);
      //ファイル作成するディレクトリを作成
      String tmpPath = uriEntity.directory.replace("...", "-");
      tmpPath = tmpPath.replace(":80","_80");//port:80は変換する
      checkRelativePath(tmpPath);
      checkRelativePath(uriEntity.name);

      File destDir = new File(xwdlCondition.getDestDir(),tmpPath);
      //ファイル作成
      File destFile = new File(destDir,uriEntity.name);
      if(destFile.exists()){
        BsLogUtil.warning("出力先が既に存在します。"+destFile.getPath());
      }
      // A value below zero means the length is unknown and is kept as is, so the lookup repeats on
      // the next attempt for that element.
      if(xwdlElemnt.rLength < 0){
        xwdlElemnt.rLength = HtclHttpClientUtil.getContentLength(url);
        if(xwdlElemnt.rLength < 0){
          BsLogUtil.debug("rLength="+xwdlElemnt.rLength+":コンテントの長さ不明");
        }
      }
      // The temp file is fixed on the first attempt and reused on retries, which lets each retry
      // resume from the file's current length.
      if(xwdlElemnt.tempFile == null){
        xwdlElemnt.tempFile = new File(destDir, destFile.getName()+".ztmp");
        BsFileUtil.makeParent(xwdlElemnt.tempFile);
      }

      //途中から送れる様に開始位置を指定
      long rangeStart = xwdlElemnt.tempFile.length();
      long rangeEnd = xwdlElemnt.rLength;

      //外部から受け取ってローカルに書き込む
      try (FileOutputStream fos = new FileOutputStream(xwdlElemnt.tempFile, true)){
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        contentLoader.getContent(url, bos, rangeStart, rangeEnd);
      } catch (Exception ex) {
        ex.printStackTrace();
        BsLogUtil.debug("待機"+xwdlCondition.dowlloadWaitMs+"ミリ秒 例外="+ex);
        // The wait blocks this task's thread before the element is requeued.
        Thread.sleep(xwdlCondition.dowlloadWaitMs);
        xwdlCondition.addDownload(xwdlElemnt);
        return;
      }

      boolean isCompllete = false;
      // A known length must match exactly to finish; a shorter file stays as a temp file and is
      // queued again, and a longer one is only logged.
      if(xwdlElemnt.rLength > 0){
        if(xwdlElemnt.tempFile.length()==xwdlElemnt.rLength){
          isCompllete = true;
        }else if(xwdlElemnt.tempFile.length() > xwdlElemnt.rLength){
          BsLogUtil.error("サイズ異常:"+xwdlElemnt.tempFile.length()+">"  +xwdlElemnt.rLength);
        }else{
          BsLogUtil.debug("待機"+xwdlCondition.dowlloadWaitMs+"ミリ秒 受信途中="+xwdlElemnt.tempFile.length());
          Thread.sleep(xwdlCondition.dowlloadWaitMs);
          xwdlCondition.addDownload(xwdlElemnt);
          return;
        }
      }else{
        // With a length of zero or unknown, whatever arrived is treated as complete.
        isCompllete = true;
      }
      if(isCompllete == true){
        BsFileUtil.makeParent(destFile);
        BsFileUtil.rename(xwdlElemnt.tempFile,destFile);
        downloadEventHandler.downloaded(destFile,url);
      }
    } catch (Exception ex) {
      BsLogUtil.error(ex);
      // Records the element as finished with this exception instead of requeuing it.
      xwdlCondition.addDownloadFix(xwdlElemnt,ex);
    }
  }

  /**
   * 出力先ディレクトリの外を指す階層が含まれていないことを確認する
   * @param path 相対パス
   */
  private static void checkRelativePath(String path) throws IOException {
    // Only a whole segment of two or more dots is rejected, so "a..b" and "." pass; spaces are
    // stripped first, so ". ." fails.
    if (path == null) return;
    for (String segment : path.split("[/\\\\]")) {
      if (segment.replace(" ", "").matches("\\.{2,}")) {
        throw new IOException("不正なパス:" + path);
      }
    }
  }
}
