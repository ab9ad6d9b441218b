package jp.co.talrilia.module.tbcp.common;

import java.io.File;
import java.io.Serializable;

/**
 * CSV比較の条件クラス
 */
public class TbcpCondition implements Serializable {

	private static final long serialVersionUID = 2716348902254317851L;

	/**
	 * Write a workbook of file 1 (file 2) whose cells that differ are marked.
	 */
	public boolean workbook1;
	/**
	 * Same as workbook1, for file 2.
	 */
	public boolean workbook2;

	/**
	 * Write a CSV listing the differences.
	 */
	public boolean csv;

	/**
	 * When set, used as the output path as is; otherwise a name is built under outputDir.
	 */
	public File csvFile;
	/**
	 * Used as is when set; when null, a timestamped .xlsx name is built under outputDir.
	 */
	public File outputFile1;
	public File outputFile2;
	/**
	 * Used only for the outputs whose file field above is null.
	 */
	public File outputDir;

	/**
	 * Put the other file's value into a comment on each cell that differs (workbooks only).
	 */
	public boolean comment;

	/**
	 * Open the written files when the comparison has finished (desktop only).
	 */
	public boolean fileOpen;
}
