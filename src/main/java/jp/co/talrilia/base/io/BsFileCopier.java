/*
 * Copies a file or a whole directory tree into a target directory, keeping the name of the
 * starting entry and the structure beneath it. doCopy records the source and the target, then the
 * inherited walk calls fileWasFound for each entry. Because a directory is reported before its
 * children, its destination directory exists before any of its files are copied.
 */
package jp.co.talrilia.base.io;

import java.io.File;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * BsFileCopier
 * ディレクトリ対応ファイルコピー
 *
 */
public class BsFileCopier extends BsFileCircuiter
{
    /**
     * A single transmitter is reused for every file this instance copies.
     */
    private BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();

    private File fromFile;
    private File toDir;

    /**
     * 指定ディレクトリにファイルの同ファイル構造をコピーします。
     * @param fromFile
     * @param toDir
     * @throws Exception
     */
    public void doCopy(File fromFile, File toDir) throws Exception
    {
        this.fromFile = fromFile;
        this.toDir = toDir;

        start(fromFile);
    }

    @Override
    public void fileWasFound(File targetFile, int dirCount, int fileCount) throws Exception
    {
        super.fileWasFound(targetFile, dirCount, fileCount);

        if (targetFile.isDirectory())
        {
            File destFile = toDestFile(targetFile);
            if (!destFile.exists())
            {
                boolean isSuccess = destFile.mkdirs();
                if (!isSuccess)
                {
                    throw new Exception("Can't create dir." + destFile.getPath());
                }
            }
        }
        else
        {
            File destFile = toDestFile(targetFile);
            // An existing destination file is deleted first only when doOverwrite is true.
            if (destFile.exists() && doOverwrite)
            {
                boolean isSuccess = destFile.delete();
                if (!isSuccess)
                {
                    throw new Exception("Can't delete " + destFile.getPath());
                }
            }
            BsFileUtil.copyFile(targetFile, destFile, streamTransmitter);
        }
    }

    /**
     * Maps a source path to a destination path by cutting off the path of fromFile's parent. With
     * fromFile /data/src and toDir /backup, the path /data/src/a/b.txt loses /data and becomes
     * /backup/src/a/b.txt. /data/src itself takes the name branch and becomes /backup/src.
     */
    protected File toDestFile(File targetFile) throws Exception
    {
        String pathLower = "";
        if (BsStringUtil.equals(fromFile.getPath(), targetFile.getPath()))
        {
            pathLower = BsFileUtil.fileSep + targetFile.getName(); // fromDirが単一ファイルの場合
        }
        else
        {
            File parentFile = fromFile.getParentFile();
            // A source with no parent, such as the relative path src, keeps its whole path after
            // toDir, so src/a.txt becomes toDir, then a separator, then src/a.txt.
            if (parentFile == null)
            {
                pathLower = BsFileUtil.fileSep + targetFile.getPath();
            }
            else
            {
                pathLower = targetFile.getPath().substring(parentFile.getPath().length());
            }
        }
        String destFilePath = toDir.getPath() + pathLower;
        BsLogUtil.debug("toDestFile:destFilePath=" + destFilePath);

        return new File(destFilePath);
    }

    /**
     * 上書きするか。
     * <ul>
     * <li> <b>true</b> 上書きする。  </li>
     * <li> <b>false</b> 上書きしない。(default)  </li>
     * </ul>
     *
     */
    public boolean doOverwrite = false;


}
