/*
 * Base class for modules. It stores the three ordering numbers that ScfAbstractModuleContainer
 * reads when a module is added, and provides empty lifecycle hooks. The numbers default to 0, and
 * the container calls init, start or end only for positive numbers. A subclass that never sets
 * them therefore receives no lifecycle calls at all. Subclasses read their own configuration in
 * setModuleNode and override the hooks they need.
 */
package jp.co.talrilia.scf.common;

import jp.co.talrilia.base.log.BsLoggableObject;

import org.w3c.dom.Node;

/**
 * Swingフレームワークモジュール抽象クラス
 *
 * <p>
 * init、start、end、setModuleNodeは何もしないデフォルト実装です。<br>
 * </p>
 */
public abstract class ScfAbstractModule extends BsLoggableObject implements ScfModule {

	//-------------------------------------------------------------------
	// プライベート
	//-------------------------------------------------------------------
	// モジュール初期化番号
	private int initNo;
	// モジュール開始番号
	private int startNo;
	// モジュール終了番号
	private int endNo;

	//-------------------------------------------------------------------
	// モジュール名を取得する
	//-------------------------------------------------------------------
	/**
	 * デフォルト実装はクラス名を返す。<br>
	 */
	@Override
	public String getModuleName() {
		// Uses the runtime class, so a subclass reports its own fully qualified name without
		// overriding this method.
		return getClass().getName();
	}

	//-------------------------------------------------------------------
	// モジュールnoの初期化を取得する
	//-------------------------------------------------------------------
	/**
	 * @return moduleNoの初期化を取得する。
	 */
	@Override
	public int getInitNo() {
		return initNo;
	}

	/**
	 * moduleNoの初期化を設定する。
	 *
	 * @param setupNo moduleNoの初期化
	 */
	@Override
	public void setInitNo(int setupNo) {
		// addModule copies this value into its table when the module is added, so changing it
		// afterwards does not change the init order.
		this.initNo = setupNo;
	}

	//-------------------------------------------------------------------
	// 開始番号を取得する
	//-------------------------------------------------------------------
	/**
	 * @return 開始番号を取得します。
	 */
	@Override
	public int getStartNo() {
		return startNo;
	}

	/**
	 * startNoを設定します。
	 *
	 * @param startNo 開始番号
	 */
	@Override
	public void setStartNo(int startNo) {
		// Positive values make startModule call start in ascending order; 0, the default, or a
		// negative value skips the module.
		this.startNo = startNo;
	}

	//-------------------------------------------------------------------
	// 終了番号を取得する
	//-------------------------------------------------------------------
	/**
	 * @return 終了番号を取得します。
	 */
	@Override
	public int getEndNo() {
		return endNo;
	}

	/**
	 * endNoを設定します。
	 *
	 * @param endNo 終了番号
	 */
	@Override
	public void setEndNo(int endNo) {
		// Read by stopModule, which also sorts ascending, so end order is set here independently
		// rather than as the reverse of start order.
		this.endNo = endNo;
	}

	//-------------------------------------------------------------------
	// モジュールノードをSetUpする
	//-------------------------------------------------------------------
	/**
	 * モジュールノードを設定します。<br>
	 * モジュール別のノードパラメータのparseはサブクラスで実装します。
	 *
	 * @param domNode domNode
	 */
	@Override
	public void setModuleNode(Node domNode) throws Exception {
		// No-op.

	}

	//-------------------------------------------------------------------
	// 初期化
	//-------------------------------------------------------------------
	/**
	 * 初期化します。<br>
	 * このメソッドは、初期化中に例外をスローする場合があります。<br>
	 */
	@Override
	public void init() throws Exception {
		// No-op.
	}

	//-------------------------------------------------------------------
	// 開始
	//-------------------------------------------------------------------
	/**
	 * 開始します。<br>
	 * このメソッドは、実行中に例外をスローする場合があります。<br>
	 */
	@Override
	public void start() throws Exception {
		// No-op.
	}

	//-------------------------------------------------------------------
	// 終了
	//-------------------------------------------------------------------
	/**
	 * 終了します。<br>
	 * このメソッドは、終了処理中に例外をスローする場合があります。<br>
	 */
	@Override
	public void end() throws Exception {
		// No-op.
	}
}
