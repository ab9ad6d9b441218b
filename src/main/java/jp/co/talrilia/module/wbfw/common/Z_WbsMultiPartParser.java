/*
 * Parses a multipart/form-data request by reading the raw servlet stream line by line. parse
 * checks the Content-Type and extracts the boundary; parseL2 then walks each part's headers and
 * copies its body into memory for plain fields or into a temp file for uploads. Field values end
 * up in parameterMap, and non-empty uploads become WbsUploadContext entries in uploadContextList.
 * Both collections are recreated at the start of parseL2, so they hold only the last request's
 * results. setTempDir must be called before parsing a request that carries files, because temp
 * files are created in tempDir.
 */
package jp.co.talrilia.module.wbfw.common;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * multipart/form-data のリクエストを自前で解析する。
 * アップロードされたファイルは一時フォルダにファイルとして書き出す。
 *
 */
public class Z_WbsMultiPartParser {


	/**
	 * readLine stops at this length, so a longer line arrives over several reads; the body loop
	 * copes by holding back trailing bytes.
	 */
	public int buffSize = BsJavaConstants.BINARY_BYTE_1K * 8;

	/* アップロードファイルの一時保存先 */
	protected File tempDir;

	/* 解析したフォームの値（フィールド名と値） */
	public Map<String, String> parameterMap;

	/* アップロードされたファイル（ファイル名と一時ファイル） */
	public List<WbsUploadContext> uploadContextList;

	/**
	 * @param tempDirAt
	 * @throws Exception
	 */
	public void setTempDir(File tempDirAt) throws Exception
	{
		tempDir = tempDirAt;
	}

	/**
	 * Content-Type から boundary を取り出してリクエストを解析する。
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void parse(WbsArgument wcbArg) throws Exception
	{
		if (wcbArg.getRequest().getContentType().toLowerCase().startsWith("multipart/form-data") == false)
			throw new Exception("Content-Type が 'multipart/form-data' ではありません。");

		final String key = "boundary=";
		int index = wcbArg.getRequest().getContentType().indexOf(key);

		if (index < 0) {
			throw new Exception("use RFC1867!");
		}
		// Everything after "boundary=" is taken, e.g. "multipart/form-data; boundary=----X" gives
		// "----X".
		String boundary = wcbArg.getRequest().getContentType().substring(index + key.length());
		BsLogUtil.debug("boundary=" +boundary);
		if (BsStringUtil.isEmpty(boundary)) {
			throw new Exception("boundary で何も指定されていません。");
		}

		parseL2(wcbArg, boundary);
	}

	/**
	 * @param wcbArg
	 * @param boundary
	 * @throws Exception
	 */
	protected void parseL2(WbsArgument wcbArg, final String boundary) throws Exception {

		parameterMap = new HashMap<>();
		uploadContextList = new ArrayList<>();

		HttpServletRequest servReq = wcbArg.getRequest();
		// Delimiter lines in the body are "--" followed by the boundary.
		final String boundaryStr = "--"+boundary;

		//-------------------------------------------------------------------------
		// リクエストの生ストリームを得る
		//-------------------------------------------------------------------------
		byte[] byteArray = new byte[buffSize];

		ServletInputStream is = servReq.getInputStream();

		int readCnt = 0;
		//	MIME boundary
		readCnt = is.readLine(byteArray, 0, byteArray.length);
		if (readCnt == -1)
			throw new IllegalArgumentException("InputStream truncated");
		String line = new String(byteArray, 0, readCnt, BsConstants.charset);

		if (line.startsWith(boundaryStr) == false) {
			throw new IllegalArgumentException("MIME boundary missing: " +line);
		}

		while (true) {
			readCnt = is.readLine(byteArray, 0, byteArray.length);
			if (readCnt == -1)
				break;
			// The last two bytes (CRLF) are dropped from header lines; Math.max guards a read of
			// zero or one byte.
			line = new String(byteArray, 0, Math.max(readCnt - 2, 0), BsConstants.charset);

			String lineLower = line.toLowerCase();

			// Content-Disposition
			if (lineLower.startsWith("content-disposition"))	{
				// Parse the content-disposition line
				int ind = lineLower.indexOf("content-disposition: ");
				int ind2 = lineLower.indexOf(";");
				if (ind == -1 || ind2 == -1) {
					{
						throw new IllegalArgumentException("Content Disposition line misformatted: " + line);
					}
				}
				// 21 is the length of "content-disposition: ", so the text up to the first ";" is
				// the disposition type, e.g. "form-data".
				String disposition = lineLower.substring(ind + 21, ind2);
				if (!disposition.equals("form-data")) {
					throw new IllegalArgumentException("Content Disposition of " + disposition + " is not supported");
				}
				int ind3 = lineLower.indexOf("name=\"", ind2);
				int ind4 = lineLower.indexOf("\"", ind3 + 7);
				if (ind3 == -1 || ind4 == -1) {
					throw new IllegalArgumentException("Content Disposition line misformatted: " + line);
				}
				// The name is cut from the original-case line, and ind3 + 6 skips past name=" so
				// the field name keeps its case.
				String keyName = line.substring(ind3 + 6, ind4);

				//==========================================================
				// ファイル・アップロードの場合
				//==========================================================
				String fileName = null;

				File tempFile = null;

				OutputStream os = null;

				// A filename attribute marks a file part, e.g. name="f"; filename="a.txt" gives
				// fileName "a.txt"; filename="" still counts as a file part.
				int ind5 = lineLower.indexOf("filename=\"", ind4 + 2);
				int ind6 = lineLower.indexOf("\"", ind5 + 10);
				if (ind5 == -1 || ind6 == -1) {
					// ファイル・アップロードではなく、ふつうのフォームの場合
					os = new ByteArrayOutputStream();
				}
				else {
					fileName = line.substring(ind5 + 10, ind6);
					BsLogUtil.debug("fileName=" +fileName);

					BsFileUtil.mkdirs(tempDir);
					// A null suffix makes createTempFile use ".tmp", giving names like
					// upload_<digits>.tmp.
					tempFile = File.createTempFile("upload_", null, tempDir);
					BsLogUtil.debug("tempFile.getPath()=" +tempFile.getPath());

					os = new BufferedOutputStream(new FileOutputStream(tempFile));
				}

				//======================================================================
				// 次の行を読み飛ばす
				//======================================================================
				{
					// skip the next line
					readCnt = is.readLine(byteArray, 0, byteArray.length);
					// If the stream ends right after the headers, parsing stops and the results
					// gathered so far remain.
					if (readCnt == -1)
						return;
					line = new String(byteArray, 0, Math.max(readCnt - 2, 0), BsConstants.charset);

					lineLower = line.toLowerCase();

					// Content-Type がある場合は、その次に空行が続く。

					// Content-Type
					if ( lineLower.startsWith("Content-Type".toLowerCase()) ) {
						// skip the next line. ここでは Content-Type を利用しない。
						int ind7 = lineLower.indexOf(" ");
						if (ind7 == -1) {
							throw new IllegalArgumentException("Content-Type line misformatted: " + line);
						}
						String contentType = lineLower.substring(ind7 + 1);

						// skip the next line
						readCnt = is.readLine(byteArray, 0, byteArray.length);
						if (readCnt == -1)
							return;

						line = new String(byteArray, 0, Math.max(readCnt - 2, 0), BsConstants.charset);

						if (line.length() != 0) {
							// no blank line?
							throw new IllegalArgumentException("Unexpected line in MIMEpart header: " + line);
						}
					}
					else {
						// besides "Content-Disposition", should be "" meaning end of httpobjectpart header
						if (line.length() != 0) {
							// no blank line?
							throw new IllegalArgumentException("Misformatted line following disposition: " + line);
						}
					}
				}

				//======================================================================
				// データを受信
				//======================================================================
				// 末尾の改行を除いて書き出す
				{
					// The last two bytes of each read are held in tail and written only once more
					// data follows, so the CRLF before the closing delimiter is never written.
					// Reading "a\r\n" then "b\r\n" writes "a", then "\r\nb", and the final CRLF is
					// discarded at the delimiter.
					byte[] tail = new byte[2];
					int tailLen = 0;
					int size = byteArray.length;
					while ((size = is.readLine(byteArray, 0, byteArray.length)) != -1) {
						// check last boundary
						line = (new String(byteArray, 0, size)) ;
						// Any line containing the boundary text ends the part; the outer loop then
						// reads the next part's Content-Disposition line.
						if (line.indexOf(boundary) != -1) {
							break;
						}
						if (size >= 2) {
							os.write(tail, 0, tailLen);
							os.write(byteArray, 0, size - 2);
							tail[0] = byteArray[size - 2];
							tail[1] = byteArray[size - 1];
							tailLen = 2;
						}
						else if (size == 1) {
							if (tailLen == 2) {
								os.write(tail, 0, 1);
								tail[0] = tail[1];
								tail[1] = byteArray[0];
							}
							else {
								tail[tailLen++] = byteArray[0];
							}
						}
					}
				}

				// Closing finishes the temp file before its length is checked; a closed
				// ByteArrayOutputStream can still return its bytes.
				os.flush();
				os.close();

				if (fileName == null) {
					//-------------------------------------------------------
					// ファイル・アップロード以外の入力フィールドの場合
					//-------------------------------------------------------
					ByteArrayOutputStream baos = (ByteArrayOutputStream) os;

					// When a field name repeats, the stored value is put back, so the first
					// occurrence is the one kept.
					if (parameterMap.containsKey(keyName)) {
						Object preObj = parameterMap.get(keyName);
						if (preObj instanceof String[]) {
							String[] preStrings = (String[]) preObj;

							String[] newStrings = new String[preStrings.length+1];
							System.arraycopy(preStrings, 0, newStrings, 0, preStrings.length);

							newStrings[preStrings.length] = new String( baos.toByteArray(), BsConstants.charset);

							BsLogUtil.info("\u8981\u4fee\u6b63\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01"+line);
						}
						else {
							parameterMap.put(keyName, preObj.toString());
						}

					}
					else {
						String strValue = new String( baos.toByteArray(), BsConstants.charset);

						parameterMap.put(keyName, strValue);
					}
				}
				else if (tempFile.length() > 0) {

					WbsUploadContext uploadContext = new WbsUploadContext();
					uploadContext.fileName = fileName;
					uploadContext.tempFile = tempFile;
					uploadContextList.add(uploadContext);
				}
			}	// Content-Disposition

		}
	}

}
