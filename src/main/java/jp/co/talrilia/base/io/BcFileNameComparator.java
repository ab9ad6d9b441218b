/*
 * Orders files by bare name with case-sensitive String.compareTo, so equal names in different
 * folders compare as 0.
 */
package jp.co.talrilia.base.io;

import java.io.File;
import java.util.Comparator;

/**
 * ファイルを名前（パスを除いたファイル名）の順に並べるコンパレータ
 */
public class BcFileNameComparator implements Comparator<File> {

	@Override
	public int compare(File file1, File file2) {
		return file1.getName().compareTo(file2.getName());
	}
}
