package jp.co.talrilia.scf8.model;

/**
 * ツリーノード用のエンティティです。
 * OrmTreeNodeインターフェースを実装しています。
 */
public class KscfGeneralTreeNode extends OrmAdditionApplyPeriodTreeNodeImpl {

	/**
	 * シリアルバージョンIDです。
	 */
	private static final long serialVersionUID = -8540346262450475115L;

	/**
	 * 内部用のコードを格納するメンバー変数 です。
	 */
	public String code;

	/**
	 * 表示用の名称を格納するメンバー変数 です。
	 */
	public String name;

	/**
	 * 省略名称を格納するメンバー変数 です。
	 */
	public String nameShort;

	/**
	 * 内部用のコードパスを格納するメンバー変数 です。
	 */
	public String codePath;

	/**
	 * 表示用の名称パスを格納するメンバー変数 です。
	 */
	public String namePath;

	/**
	 * 取込ＩＤを格納するメンバー変数 です。
	 */
	public int importId;

	/**
	 * 取込データ番号を格納するメンバー変数 です。
	 */
	public int importDataNo;


	/**
	 * 摘要を格納するメンバー変数 です。
	 */
	public String note;


	/**
	 * 保持している子ノードの数を格納するメンバー変数 です。
	 */
	public int childCount;


	/**
	 * デフォルトコンストラクタです。
	 * 各メンバーのクリア処理を実行します。
	 */
	public KscfGeneralTreeNode() {
		// Sets the -1 and null defaults, so a new node and a cleared node hold the same values.
		clear();
	}

	@Override
	public void clear() {
		// Resets the inherited domainId and parentId to -1 before the fields declared here.
		super.clear();

	    code = null;
	    name = null;
	    nameShort = null;
	    codePath = null;
	    namePath = null;
	    // -1 marks an id that has not been set.
	    importId = -1;
	    importDataNo = -1;
	    note = null;
	    childCount = 0;
	}
}
