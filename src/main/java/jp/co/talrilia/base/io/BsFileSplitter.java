/*
 * Cuts an input stream into consecutive files of unitByte bytes each inside destDir. Each file is
 * named destFileBaseName followed by a sequence number that starts at 1.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * BsFileSplitter
 * ファイルの分割を行います。
 *
 */
public class BsFileSplitter
{
    public int unitByte;
    public File destDir;
    public String destFileBaseName;
    
    /**
     * Width of the zero-padded sequence number appended to destFileBaseName.
     */
    int extentionLength = 4;

    public void doSplit(File inputFile) throws Exception
    {
        InputStream is = new FileInputStream(inputFile);
        try
        {
            fileSplit_L2(is);
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            is.close();
        }
    }

    protected void fileSplit_L2(InputStream is) throws Exception
    {
        if (destDir == null)
        {
            throw new Exception("destDir=" + destDir);
        }

        // The size must be positive because transmit treats a limit of zero or less as no limit,
        // which would put the whole input into the first part.
        if (unitByte <= 0)
        {
            throw new Exception("unitByte=" + unitByte);
        }

        BsFileUtil.mkdirs(destDir);

        BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();

        for (int seq = 0; true; seq++)
        {
            String fileName = destFileBaseName + BsStringUtil.fillPrefix(Integer.valueOf(seq + 1), extentionLength, '0');
            File destFile = new File(destDir, fileName);

            BsLogUtil.debug("destFile=" + destFile.getPath());

            OutputStream os = new FileOutputStream(destFile);
            try
            {
                long transmitCount = streamTransmitter.transmit(is, os, unitByte);
                BsLogUtil.debug("#transmitCount=" + transmitCount);
                // Only the last part can be short. With unitByte 1000, 2500 bytes give parts of
                // 1000, 1000 and 500 bytes. 2000 bytes give two full parts and then an empty third
                // part, because the loop stops only on a short part.
                if (transmitCount < unitByte)
                {
                    break;
                }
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
    }

}
