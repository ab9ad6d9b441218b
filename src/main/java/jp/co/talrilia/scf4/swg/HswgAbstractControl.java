package jp.co.talrilia.scf4.swg;

import jp.co.talrilia.swing.SwgArrangementHint;
import jp.co.talrilia.swing.SwgPanel;

/**
 * 項目コントロールの基底クラス
 * <p>
 * レイアウトなしのパネルで、サブクラスは {@link #setArrangementHint(SwgArrangementHint, int)} で
 * 部品を絶対座標に並べる。最後に与えられた配置ヒントを覚えておき、部品の大きさが変わったときは
 * {@link #refreashtArrangement()} で同じヒントのまま並べ直す。
 * </p>
 */
public abstract class HswgAbstractControl extends SwgPanel {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 3379061620153931164L;

	/** 最後に与えられた配置ヒント（未配置なら null） */
	protected SwgArrangementHint arrangementHint;

	/** 最後に与えられた列位置 */
	protected int column;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public HswgAbstractControl() throws Exception {
		super();
	}

	/**
	 * 配置ヒントを覚える。サブクラスはこれを呼んでから部品を並べる。
	 * @param arrangementHint 配置ヒント
	 * @param column 列位置（0 が左端の列）
	 */
	public void setArrangementHint(SwgArrangementHint arrangementHint, int column) {
		this.arrangementHint = arrangementHint;
		this.column = column;
	}

	/**
	 * 最後の配置ヒントで並べ直す。まだ配置されていなければ何もしない。
	 */
	public void refreashtArrangement() {
		if (arrangementHint == null) {
			return;
		}
		// Passing the stored hint back in runs the subclass override again, which places the parts
		// anew with the same hint and column.
		setArrangementHint(arrangementHint, column);
		// revalidate lays out the moved parts, and repaint then draws them.
		revalidate();
		repaint();
	}
}
