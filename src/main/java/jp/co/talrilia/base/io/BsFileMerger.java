/*
 * Concatenates the files in inputFileList, in list order, into one new destination file or into
 * any output stream.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * BsFileMerger
 * ファイルをマージします。
 *
 */
public class BsFileMerger
{
	public List<File> inputFileList = new ArrayList<File>();
	
	public void doMerge(File destFile) throws Exception
	{
		
		// createNewFile returns false when the file already exists, so a merge never writes into
		// an existing file.
		boolean isSuccess = destFile.createNewFile();
		if (!isSuccess)
		{
			throw new Exception(destFile.getPath() + " is allready exists.");
		}
		
		OutputStream os = new FileOutputStream(destFile);
		try
		{
			doMerge_L2(os);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			os.close();
		}
	}
	
	/**
	 * Writes into a stream the caller owns and leaves it open; an empty list writes nothing.
	 */
	public void doMerge_L2(OutputStream os) throws Exception
	{
		for (int i = 0;i < inputFileList.size();i++)
		{
			File inputFile = inputFileList.get(i);
			
			BsLogUtil.debug("inputFile(" + (i + 1) + "/" + inputFileList.size() + ")=" + inputFile.getPath());
			
			InputStream is = new FileInputStream(inputFile);
			
			try
			{
				doMerge_L3(is, os);
			}
			catch (Exception ex)
			{
				throw ex;
			}
			finally
			{
				// Each input is closed even when copying it fails, and the first failure stops the
				// remaining inputs.
				is.close();
			}
		}
	}
	
	protected void doMerge_L3(InputStream is, OutputStream os) throws Exception
	{
		BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
		
		long transmitCount = streamTransmitter.transmit(is, os);
		
		BsLogUtil.debug("transmitCount=" + transmitCount);
		
	}
	
}
