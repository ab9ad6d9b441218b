/*
 * Filter for a Swing file chooser. It always shows directories, shows files only when their
 * extension is in the accepted list, and hides any entry whose name is in the excluded list.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * ファイルフィルタ
 * JFileChooser にセットするファイルフィルタ
 *
 */
public class BsFileFilterForChooser extends FileFilter
{
	
	/**
	 * 受け付ける拡張子のjava.util.List
	 */
	protected List<String> acceptSuffixList = new ArrayList<String>();
	
	/**
	 * 受け付けないファイル名のjava.util.List
	 */
	protected List<String> noAcceptFileNameList = new ArrayList<String>();
	
	/**
	 * ファイルを受け付けるか ディレクトリを受け付けるかを判定します
	 * @param file
	 * @return 判定結果
	 */
	@Override
	public boolean accept(File file)
	{
		boolean resValue = false;
		
		//ファイルの場合は、拡張子を判定
		if (!file.isDirectory())
		{
			for (int i = 0;i < acceptSuffixList.size();i++)
			{
				String suffix = acceptSuffixList.get(i);
				// The extension is whatever BsFileUtil.getExtention returns for the name, so
				// suffixes must be added in that same form. With an empty list, every file is
				// hidden.
				if (BsStringUtil.equals(BsFileUtil.getExtention(file.getName()), suffix))
				{
					resValue = true;
					break;
				}
			}
		}
		//ディレクトリの場合は無条件に受け付ける
		else
		{
			resValue = true;
		}
		
		//受け付けないファイルが指定されていれば、不受理
		for (int i = 0;i < noAcceptFileNameList.size();i++)
		{
			// The exclusion runs after the type check and also applies to directories, so an
			// excluded name hides a folder too.
			String fileName = noAcceptFileNameList.get(i);
			if (BsStringUtil.equals(file.getName(), fileName))
			{
				resValue = false;
				break;
			}
		}
		
		return resValue;
	}
	
	/**
	 *ファイルフィルタの説明文
	 * @return
	 */
	@Override
	public String getDescription()
	{
		// An empty description leaves the chooser's label for this filter blank.
		return "";
	}
	
	/**
	 * 受け付ける拡張子を追加します。
	 * @param suffix 拡張子
	 */
	public void addSuffix(String suffix)
	{
		if (!acceptSuffixList.contains(suffix))
		{
			acceptSuffixList.add(suffix);
		}
	}
	
	/**
	 * 受け付けないファイル名を追加します。
	 * @param fileName ファイル名
	 */
	public void addNoAcceptFileName(String fileName)
	{
		if (!noAcceptFileNameList.contains(fileName))
		{
			noAcceptFileNameList.add(fileName);
		}
	}
	
}
