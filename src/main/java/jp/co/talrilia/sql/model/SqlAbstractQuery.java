package jp.co.talrilia.sql.model;

import java.io.Serializable;

/**
 * さまざまな文を表す基底クラス。
 * <p>
 * SQL文はUPDATE/INSERT/DELETE/SELECT/COMPOSITEのいずれかになる
 * それぞれfindタイプ/executeタイプ/selectタイプのexecuteメソッドのパラメータとして
 * 使うことができる。
 *
 */
public abstract class SqlAbstractQuery implements SqlQuery, Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = -264479383597344163L;
}
