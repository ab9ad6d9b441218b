/*
 * Copies the content a URL points to into an OutputStream. http and https URLs go to
 * HtclContentLoaderHelper, which issues a GET; file URLs are read from the local file system; any
 * other protocol throws. Both paths move bytes with the same BsStreamTransmitter, which the loader
 * hands to its helper before each HTTP load. The shorter overloads fill in no range (-1), no
 * credentials, or credentials built from a user name and password, and they collect the bytes into
 * a ByteArrayOutputStream that they return.
 */
package jp.co.talrilia.http.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.net.BsNetUtil;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.CredentialsProvider;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;

public class HtclContentLoader extends BsLoggableObject{

	/**
	 * Copies bytes from input to output on both the file path and the HTTP path. A replacement set
	 * through the setter reaches the helper at the next HTTP getContent.
	 */
	protected BsStreamTransmitter streamTransmitter;
	/**
	 * One helper per loader, reused on every call; getLoaderHelper exposes it, so callers can
	 * change its public timeout fields.
	 */
	protected HtclContentLoaderHelper loaderHelper = new HtclContentLoaderHelper();
	// コンストラクタ
	public HtclContentLoader() {
		this.setStreamTransmitter(new BsStreamTransmitter());
	}
	// ゲッターセッター
	public BsStreamTransmitter getStreamTransmitter() 									{	return streamTransmitter; }
	public void setStreamTransmitter(BsStreamTransmitter streamTransmitter) 	{	this.streamTransmitter = streamTransmitter; }
	public HtclContentLoaderHelper getLoaderHelper() {	return loaderHelper; }
	
	/**
	 * 指定されたURLデータを取得する
	 * @param  url URL情報
	 * @param  os 出力ストリーム
	 * @param rangeStart 開始位置
	 * @param rangeEnd 終了位置
	 * @param credsProvider 認証情報
	 * @throws Exception 例外
	 */
	public void getContent(URL url, OutputStream os, long rangeStart, long rangeEnd, 
			CredentialsProvider credsProvider) throws Exception {
		
		// Check
		if(!BsNetUtil.isHttp(url) && !BsNetUtil.isHttps(url)) {
			// httpじゃない場合はファイルの取得
			if (!BsNetUtil.isFile(url)) {
				throw new Exception("Not suppoted protocol '" + url.getProtocol() + "'.");
			}
			
			// file取得
			URI uri = url.toURI();
			// URI.getPath decodes percent escapes, so file:/tmp/a%20b.txt names the file "a
			// b.txt". A URL that is not a valid URI makes toURI throw URISyntaxException.
			File file = new File(uri.getPath());
			
			// A missing file ends the call just below without writing to os or throwing. The range
			// arguments are ignored on this path.
			BsLogUtil.debug("getContent:file=" + file.getPath());
			
			// ファイルが存在しない場合はデータ取得しない
			if (!file.exists()) { return; }
			
			// ファイルデータの読み込み
			InputStream is = new BufferedInputStream(new FileInputStream(file));
			try {
				this.streamTransmitter.transmit(is, os);
			} catch(Exception ex) {
				throw ex;
			} finally {
				// The file stream is closed whether or not transmit throws; os is left open for
				// the caller.
				is.close();
			}
			
			
		} else{
			// Hands the loader's current transmitter to the helper before every load, because
			// setStreamTransmitter may have replaced it since the last call.
			this.loaderHelper.setStreamTransmitter(streamTransmitter);
			this.loaderHelper.loadContent(url, os, rangeStart, rangeEnd, credsProvider);
		}
	}
	/**
	 * Same as the full form with no credentials. A rangeStart below zero means the helper sends no
	 * Range header.
	 */
	public void getContent(URL url, OutputStream os, long rangeStart, long rangeEnd)
			throws Exception {
		getContent(url, os, rangeStart, rangeEnd, null);
	}

	/**
	 * 指定のURLデータを取得する
	 * @param url URL
	 * @param credsProvider 認証情報
	 */
	public ByteArrayOutputStream getContent(URL url, CredentialsProvider credsProvider)
			throws Exception {

		// データの出力
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// Passing -1 for both range bounds requests the whole resource.
			getContent(url, baos, -1, -1, credsProvider);
		} catch (Exception e) {
			throw e;
		}

		return baos;
	}
	/**
	 * 指定のURLデータを取得する
	 * @param  url URL
	 * @param userName 認証ユーザー名
	 * @param password 認証パスワード
	 */
	public ByteArrayOutputStream getContent(URL url, String userName, String password)
			throws Exception {
		// Credentials are scoped to the URL's host and port; url.getPort() returns -1 when the URL
		// names no port. password must be non-null, because toCharArray is called on it.
		AuthScope authScope =
				new AuthScope(url.getHost(),url.getPort());
		UsernamePasswordCredentials usernamePasswordCredentials =
				new UsernamePasswordCredentials(userName, password.toCharArray());

		BasicCredentialsProvider basicCredentialsProvider = new BasicCredentialsProvider();
		basicCredentialsProvider.setCredentials(authScope, usernamePasswordCredentials);

		ByteArrayOutputStream os = null;

		try {
			os = getContent(url, basicCredentialsProvider);
		} catch (Exception e) {
			throw e;
		}
		return os;
	}
	/**
	 * 指定のURLデータを取得する
	 */
	@SuppressWarnings("resource")
	public ByteArrayOutputStream getContent(URL url) throws Exception {
		// With no credentials, the helper leaves the client's default credentials provider unset.
		return getContent(url, null);
	}

}
