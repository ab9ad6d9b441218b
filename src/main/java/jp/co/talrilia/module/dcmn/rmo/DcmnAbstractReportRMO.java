/*
 * Base for remote calls that build a report file. createDocument stores the argument, gets the
 * server logger named by the request's "lhId" object, opens the session and SQL context, creates a
 * fresh book file and then runs process. process lets the subclass's createReport fill bookFile1.
 * If the book has pages, it zips them to a temporary file, registers a document handle and replies
 * with the handle ID and then the zip path. Every field is set before createReport runs.
 */
package jp.co.talrilia.module.dcmn.rmo;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmBookFileOld;
import jp.co.talrilia.module.dcmn.common.DcmnConstants;
import jp.co.talrilia.module.dcmn.server.DcmnDocumentHandle;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * 帳票サーバーレポート作成抽象RMOクラス
 * 　帳票サーバーレポート作成RMOの抽象クラスである。
 * 　作成した帳票ファイルのハンドルIDとファイルパスを返す。
 */
public abstract class DcmnAbstractReportRMO extends RmiAbstractRMO{
	// 各種メンバ
	protected RmiRmoArgument rmoArg;
	protected DcmBookFileOld bookFile1;
	protected DtsSession dtsSession;
	protected SqlContext sqlContext;
	protected BsLogger serverLogger;

	public abstract void createReport() throws Exception;

	public final void replace(DcmPage page, int pageNo, int pageCount) throws Exception{
	}
	public void createDocument(RmiRmoArgument rmoArg) throws Exception{
		// Kept in a field because process later takes the agent and the response from it.
		this.rmoArg = rmoArg;
		// ロガーのハンドル取得｡以降の出力はこの取得したサーバーロガーを経由する
		String loggerHandleId = (String)rmoArg.getRequest().getObject("lhId");
		serverLogger = ScfServerLoggerManager.getInstance().getLogger(loggerHandleId);

		//セッション情報を取得します
		dtsSession = rmoArg.getDtsSession(this);
		//SQLコンテキストを取得します
		sqlContext = dtsSession.getSqlContext();

		// A new book on every call, so pages from an earlier call on this instance do not carry
		// over.
		bookFile1 = new DcmBookFileOld();
		process();
	}

	public File createTempFile() throws Exception{
		File docDir = new File(AfbApplication.getInstance().toReal(DcmnConstants.DIR_document));
		// File.createTempFile fails when the directory does not exist, so the directory is created
		// first.
		if(!docDir.exists())docDir.mkdirs();
		return File.createTempFile("doc", ".tmp", docDir);
	}
	public void process() throws Exception{
		bookFile1.setWriteMode(AfbApplication.getInstance().getTempDir());
		createReport();

		serverLogger.debug("===========================================================================");
		serverLogger.debug("pageFiler1.getPageCount()=" + bookFile1.getPageCount());
		//--------------------------------------------------------------------------------------------------------------
		//_/帳票ファイル保存
		//--------------------------------------------------------------------------------------------------------------
		//一時ファイル取得
		if(bookFile1.getPageCount() > 0){
			File destZipFile = createTempFile();
			serverLogger.debug("destZipFile=" + destZipFile.getPath());
			bookFile1.toZipFile(destZipFile);

			// 帳票ハンドルを登録し、ハンドルIDを返す
			DcmnDocumentHandle docHandle = new DcmnDocumentHandle(this.rmoArg.getAgent());
			docHandle.setBook(bookFile1);
			ScfServerContainer.getInstance().getHandleManager().addHandle(docHandle);
			// The handle ID goes in before the file path, so the caller reads the two values in
			// that order.
			this.rmoArg.getRespons().addData(docHandle.getHandleId());

			// 作成した帳票ファイルのパスを返す
			this.rmoArg.getRespons().addData(destZipFile.getPath());
		} else {
			serverLogger.debug("page=0");
		}
		// The book is closed whether or not any pages were saved.
		bookFile1.close();
	}
}
