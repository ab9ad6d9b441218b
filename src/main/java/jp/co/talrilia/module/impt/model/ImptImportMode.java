/*
 * Simple serializable pairing of an import name with a processing mode id, which is -1 until set,
 * and a definition file name.
 */
package jp.co.talrilia.module.impt.model;

import java.io.Serializable;

/**
 * 管理用：インポートモードデータ
 *
 */
public class ImptImportMode implements Serializable {
	private static final long serialVersionUID = -4357562390384061004L;

	public String name; // インポート名称
	public int procModeId = -1; // 処理モードID
	public String defFileName; // インポート定義ファイル名

}
