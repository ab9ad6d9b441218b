/*
 * Serializable settings holder for the input file, output target, language switches and note flag
 * that the noun search and CSV export read.
 */
package jp.co.talrilia.module.nufd.common;

import java.io.File;
import java.io.Serializable;

/**
 * コンディションクラス
 */
public class NufdCondition implements Serializable
{
	private static final long serialVersionUID = -8006236369818455798L;

	public File inputFile;

	public File outputFile;
	public File outputDir;

	public boolean fileOpen;
	public boolean jp;
	public boolean en;

	public boolean note = false;
}
