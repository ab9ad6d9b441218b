package jp.co.talrilia.module.impt.swg;

/**
 * インポート処理を行うパネルのインターフェース。<br>
 * 利用側（XdtsLogicalNameExportPanel）はこの型のフィールドを持つだけで、メソッドを呼ばない。
 */
public interface ImptImportPanelInterfase {
}
