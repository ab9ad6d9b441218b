package jp.co.talrilia.base.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * BsFileSearch
 * ファイルを探索します
 *
 */
public class BsFileSearch extends BsFileCircuiter
{
    protected List<File> resultFileList;

    /**
     * searchFile
     * 検索ファイル
     * @param file
     * @param resultFileList
     * @throws Exception
     */
    public void searchFile(File file, List<File> resultFileList) throws Exception
    {
        // The results list is kept, and fileWasFound appends to it.
        this.resultFileList = resultFileList;
        start(file);
    }

    /**
     * searchFile
     * 検索ファイル
     * @param fileList
     * @param resultFileList
     * @throws Exception
     */
    public void searchFile(List<File> fileList, List<File> resultFileList) throws Exception
    {
        for(int i = 0; i < fileList.size(); i++)
        {
            File file = fileList.get(i);
            searchFile(file, resultFileList);
        }
    }

    /**
     * searchFile
     * ファイルを検索
     * @param fileList
     * @param fileName
     * @param resultFileList
     * @throws Exception
     */
    public void searchFile(List<File> fileList, String fileName, List<File> resultFileList) throws Exception
    {
        // Replaces any existing filter on this instance. fileName is a regex or path suffix, and
        // only files match.
        BsFileFilter fileFilter = new BsFileFilter();
        fileFilter.addAcceptPattern(fileName);
        fileFilter.setDirEnable(false);
        setFileFilter(fileFilter);
        searchFile(fileList, resultFileList);
    }

    /**
     * searchFile
     * ファイルを探索
     * @param file
     * @return resultFileList
     * @throws Exception
     */
    public List<File> searchFile(File file) throws Exception
    {
        List<File> resultFileList = new ArrayList<>();
        searchFile(file, resultFileList);
        return resultFileList;
    }

    /**
     * searchFile
     * ファイルを探索
     * @param fileList
     * @return resultFileList
     * @throws Exception
     */
    public List<File> searchFile(List<File> fileList) throws Exception
    {
        List<File> resultFileList = new ArrayList<>();
        searchFile(fileList, resultFileList);
        return resultFileList;
    }

    /**
     * searchFile
     * ファイルを探索
     * @param fileList
     * @param fileName
     * @return resultFileList
     * @throws Exception
     */
    public List<File> searchFile(List<File> fileList, String fileName) throws Exception
    {
        List<File> resultFileList = new ArrayList<>();
        searchFile(fileList, fileName, resultFileList);
        return resultFileList;
    }

    /**
     * fileWasFound
     * @param file
     * @param dirCount
     * @param fileCount
     * @throws Exception
     */
    @Override
    public void fileWasFound(File file, int dirCount, int fileCount) throws Exception
    {
        super.fileWasFound(file, dirCount, fileCount);

        // フィルター未設定の場合はすべて結果に加える
        if (fileFilter == null || fileFilter.accept(file))
        {
            resultFileList.add(file);
        }
    }
}
