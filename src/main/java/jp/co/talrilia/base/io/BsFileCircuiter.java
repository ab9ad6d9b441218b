/*
 * Walks a file or directory tree depth first and reports each accepted entry to the overridable
 * fileWasFound hook before descending into it. A rejected entry ends the walk for its whole
 * subtree, and stop() ends the walk at the next flag check. The counters live on the instance and
 * are passed to the hook as running totals.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.io.FileFilter;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * BsFileCircuiter
 * ファイルを走査します。
 *
 */
public class BsFileCircuiter extends BsLoggableObject
{
    protected FileFilter fileFilter;

    /**
     * @return the FileFilter
     */
    public FileFilter getFileFilter() throws Exception
    {
        return this.fileFilter;
    }

    /**
     * @param fileFilter set FileFilter
     */
    public void setFileFilter(FileFilter fileFilter) throws Exception
    {
        this.fileFilter = fileFilter;
    }

    private boolean isStop;
    private int dirCount;
    private int fileCount;

    /**
     * Only the stop flag is reset here; dirCount and fileCount keep growing across repeated start
     * calls on the same instance.
     */
    public synchronized void start(File file) throws Exception
    {
        this.isStop = false;
        circuitFile(file);
    }

    public void stop() throws Exception
    {
        this.isStop = true;
    }

    protected void circuitFile(File file) throws Exception
    {
        if (isStop)
        {
            return;
        }

        if (fileFilter != null)
        {
            boolean accept = fileFilter.accept(file);
            if (!accept)
            {
                return;
            }
        }

        if (file.isDirectory())
        {
            dirCount++;
        }
        else
        {
            fileCount++;
        }

        // The counts already include this entry. Starting at a directory that holds one file gives
        // (dir, 1, 0), then (file, 1, 1).
        fileWasFound(file, dirCount, fileCount);

        // Checked again so that a hook calling stop() prevents descent into the directory it just
        // received.
        if (isStop)
        {
            return;
        }

        if (file.isDirectory())
        {
            // listFiles returns null when the directory cannot be read; that case is only logged,
            // and no children are visited.
            File[] chiledFiles = file.listFiles();
            if (chiledFiles != null)
            {
                for (int i = 0; i < chiledFiles.length; i++)
                {
                    if (isStop)
                    {
                        return;
                    }

                    File chiledFile = chiledFiles[i];
                    circuitFile(chiledFile);
                }
            }
            else
            {
                this.getLogger().debug("startCircuit:err file=" + file.getPath());
            }

        }
    }

    /**
     * fileWasFound
     * ファイル検出された際のイベント
     * @param file
     * @param dirCount
     * @param fileCount
     * @throws Exception
     */
    public void fileWasFound(File file, int dirCount, int fileCount) throws Exception
    {
        // Subclassで上書きします。
    }
}
