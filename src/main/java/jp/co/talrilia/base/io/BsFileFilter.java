/*
 * Decides whether a file or directory passes a set of conditions: entry type, hidden attribute, a
 * last-modified window and two lists of patterns. The checks run in a fixed order and any failing
 * check rejects at once. Exclusions are tested before inclusions. An entry that reaches the end
 * without matching an inclusion falls back to a default that accepts directories but not files.
 * Implements java.io.FileFilter, so it can be passed to BsFileCircuiter.setFileFilter.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * <p>ファイルのフィルター条件を保持し、フィルター処理をします。</p>
 * 
 * <p>フィルター項目</p>
 * <ul>
 * <li> ディレクトリ(dirEnable) </li>
 * <li> ファイル(fileEnable) </li>
 * <li> 拡張子あるいは、ファイル名の一致(acceptPatternList) </li>
 * <li> 最終更新日(lastModifiedStart , lastModifiedEnd ) </li>
 * <li> Hidden属性(hiddenEnable) </li>
 * 
 */
public class BsFileFilter extends BsLoggableObject implements FileFilter
{
	
	/**
	 * ディレクトリを受け付けるか。
	 * 
	 * <ul>
	 * <li> <b>true</b> 受け付ける。 （初期値） </li>
	 * <li> <b>false</b> 受け付けない。  </li>
	 * </ul>
	 * 
	 */
	public boolean dirEnable = true;
	public boolean fileEnable = true;
	
	public boolean hiddenEnable = false;
	
	/**
	 * Each entry is tried both as a regular expression against the bare name and as a path suffix.
	 * A file is accepted only when one of these matches; for example, .*\.txt accepts a.txt.
	 */
	protected List<String> acceptPatternList = new ArrayList<String>();
	
	/**
	 * Uses the same matching as acceptPatternList, but a match rejects the entry, even when the
	 * entry would also match an accept pattern.
	 */
	protected List<String> notAcceptPatternList = new ArrayList<String>();
	
	/**
	 * 最終更新日が大きい(より新しい)ファイルを受け付けます。
	 */
	public Calendar lastModifiedStart;
	
	/**
	 * 最終更新日が小さい(より古い)ファイルを受け付けます。
	 */
	public Calendar lastModifiedEnd;
	
	/**
	 * Regular expression that matches every name; as an accept pattern it accepts all files that
	 * pass the other checks.
	 */
	public static final String ALL_FILES = ".*";
	
	public BsFileFilter()
	{
		super();
	}
	
	/**
	 * ファイルを受け付けるか ディレクトリを受け付けるかを判定します (FileFilter の実装)
	 * @param file
	 * @return isAccept 判定結果
	 */
	@Override
	public boolean accept(File file)
	{
		boolean isAccept = false;
		
		/* ファイル or ディレクトリ */
		if (file.isFile())
		{
			if (!isFileEnable())
			{
				return isAccept;
			}
		}
		else /*isDirectory*/
		{
			// This branch handles anything that is not a regular file, including a path that does
			// not exist.
			if (!isDirEnable())
			{
				return isAccept;
			}
			
			/* デフォルトはディレクトリを受け入れる*/
			isAccept = true;
		}
		
		/*隠しファイルの判定*/
		if (file.isHidden() && !isHiddenEnable())
		{
			return false;
		}
		
		/* 日付　始まり */
		if (lastModifiedStart != null && file.lastModified() <= lastModifiedStart.getTimeInMillis())
		{
			// Both date bounds are exclusive, so a file modified exactly at lastModifiedStart or
			// at lastModifiedEnd is rejected.
			return false;
		}
		
		/* 日付　終わり */
		if (lastModifiedEnd != null && file.lastModified() >= lastModifiedEnd.getTimeInMillis())
		{
			return false;
		}
		
		/* 受け付けないパターンの判定*/
		for (int i = 0;i < notAcceptPatternList.size();i++)
		{
			String pattern = notAcceptPatternList.get(i);
			
			// Pattern.matches must match the whole name, and a pattern that is not a valid regular
			// expression makes accept throw PatternSyntaxException.
			if (Pattern.matches(pattern, file.getName()))
			{
				return false;
			}
			
			// Both paths are normalized by BsFileUtil.toCommonPathNotException before the suffix
			// test, so a pattern holding part of a path can match where the name alone does not.
			String commonPath1 = BsFileUtil.toCommonPathNotException(file.getPath());
			String commonPath2 = BsFileUtil.toCommonPathNotException(pattern);
			if (commonPath1.endsWith(commonPath2))
			{
				return false;
			}
		}
		
		/*受け付けるパターンの判定*/
		for (int i = 0;i < acceptPatternList.size();i++)
		{
			String pattern = acceptPatternList.get(i);
			
			if (Pattern.matches(pattern, file.getName()))
			{
				return true;
			}
			
			String commonPath1 = BsFileUtil.toCommonPathNotException(file.getPath());
			String commonPath2 = BsFileUtil.toCommonPathNotException(pattern);
			if (commonPath1.endsWith(commonPath2))
			{
				return true;
			}
		}
		
		return isAccept;
	}
	
	/**
	 * @return ディレクトリを受け付けるか。
	 */
	public boolean isDirEnable()
	{
		return dirEnable;
	}
	
	public void setDirEnable(boolean dirEnable)
	{
		this.dirEnable = dirEnable;
	}
	
	public boolean isFileEnable()
	{
		return fileEnable;
	}
	
	public void setFileEnable(boolean fileEnable)
	{
		this.fileEnable = fileEnable;
	}
	
	public boolean isHiddenEnable()
	{
		return hiddenEnable;
	}
	
	public void setHiddenEnable(boolean hiddenEnable)
	{
		this.hiddenEnable = hiddenEnable;
	}
	
	public void addAcceptPattern(String pattern)
	{
		// Duplicate patterns are ignored, and the list keeps insertion order, which is the order
		// in which patterns are tried.
		if (!acceptPatternList.contains(pattern))
		{
			acceptPatternList.add(pattern);
		}
	}
	
	public void addNotAcceptPattern(String fileName)
	{
		if (!notAcceptPatternList.contains(fileName))
		{
			notAcceptPatternList.add(fileName);
		}
	}
	
}
