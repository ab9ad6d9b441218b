/*
 * Layout manager that places the units in componentUnitList instead of taking components from add
 * calls. Each layoutContainer first makes the container's children match the units' non-null
 * components. It then places every component at its preferred size, either in columns that wrap to
 * the right (any type but HORIZONTAL) or in rows that wrap downward (HORIZONTAL).
 * preferredLayoutSize reports the unwrapped single column or row, and leftMargin also serves as
 * the right margin.
 */
package jp.co.talrilia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * フォームレイアウト
 * <p>
 * {@link #componentUnitList} のユニット（左コンポーネントと右コンポーネント群）を並べる。
 * コンテナの子はユニットのコンポーネントに合わせる（ユニットにあってまだ子でないものは加え、
 * どのユニットにもない子は外す）ので、呼び出し側は add しなくてよい。
 * </p>
 * <ul>
 * <li>縦配置（{@link #VERTICAL}、既定）：ユニットを上から１行ずつ並べる。左コンポーネントは列の中で右揃え、
 * 右コンポーネントはそのあとに左から並べる。コンテナの高さに収まらなくなったら右に次の列を作る。</li>
 * <li>横配置（{@link #HORIZONTAL}）：ユニットを左から並べ、幅に収まらなくなったら次の行に折り返す。</li>
 * </ul>
 * 各コンポーネントは推奨サイズで置く。
 */
public class SwgFormLayout implements LayoutManager {

	/** 縦配置 */
	public static final int VERTICAL = 1;

	/** 横配置 */
	public static final int HORIZONTAL = 2;

	/** ユニットリスト */
	public List<SwgComponentUnit> componentUnitList = new ArrayList<SwgComponentUnit>();

	/** 配置の種類 */
	public int layoutType;

	/** 上余白 */
	public int topMargin = 8;

	/** 下余白 */
	public int bottomMargin = 8;

	/** 左余白 */
	public int leftMargin = 8;

	/** 左コンポーネントと右コンポーネントの間隔 */
	public int leftRightSpace = 4;

	/** 右コンポーネント同士の間隔 */
	public int rightSpace = 2;

	/** 行の間隔 */
	public int rowSpace = 4;

	/** ユニットの間隔（横配置）、列の間隔（縦配置） */
	public int unitSpace = 16;

	/**
	 * コンストラクタ（縦配置）
	 */
	public SwgFormLayout() {
		this(VERTICAL);
	}

	/**
	 * コンストラクタ
	 * @param layoutType 配置の種類（VERTICAL、HORIZONTAL）
	 */
	public SwgFormLayout(int layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * Left empty because membership comes from componentUnitList through syncChildren, not from
	 * add or remove.
	 */
	@Override
	public void addLayoutComponent(String name, Component component) {
	}

	@Override
	public void removeLayoutComponent(Component component) {
	}

	/**
	 * Example, vertical: two units whose parts are all 20 px high, with labels 40 and 60 wide and
	 * right parts 100 wide, give width 8+60+4+100+8 = 180 and height 8+20+4+20+8 = 60.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width;
		int height;
		if (layoutType == HORIZONTAL) {
			// 折り返さずに１行に並べた大きさ
			width = leftMargin;
			height = 0;
			for (int i = 0; i < componentUnitList.size(); i++) {
				SwgComponentUnit unit = componentUnitList.get(i);
				if (i > 0) {
					width += unitSpace;
				}
				width += getLeftWidth(unit) + getLeftSpace(getLeftWidth(unit)) + getRightWidth(unit);
				height = Math.max(height, getUnitHeight(unit));
			}
			width += leftMargin;
			height += topMargin + bottomMargin;
		} else {
			// 折り返さずに１列に並べた大きさ
			int leftWidthMax = getLeftWidthMax(componentUnitList);
			int rightWidthMax = 0;
			height = topMargin;
			for (int i = 0; i < componentUnitList.size(); i++) {
				SwgComponentUnit unit = componentUnitList.get(i);
				if (i > 0) {
					height += rowSpace;
				}
				height += getUnitHeight(unit);
				rightWidthMax = Math.max(rightWidthMax, getRightWidth(unit));
			}
			height += bottomMargin;
			width = leftMargin + leftWidthMax + getLeftSpace(leftWidthMax) + rightWidthMax + leftMargin;
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum equals the preferred, unwrapped size.
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		// Holds the tree lock because children are added, removed and moved here.
		synchronized (parent.getTreeLock()) {
			// Syncing first lets newly added components get bounds in this same pass.
			syncChildren(parent);
			if (layoutType == HORIZONTAL) {
				layoutHorizontal(parent);
			} else {
				layoutVertical(parent);
			}
		}
	}

	/**
	 * コンテナの子をユニットのコンポーネントに合わせる。
	 * @param parent コンテナ
	 */
	protected void syncChildren(Container parent) {
		Set<Component> unitComponentSet = new HashSet<Component>();
		for (SwgComponentUnit unit : componentUnitList) {
			unitComponentSet.addAll(unit.getComponents());
		}
		// getComponents returns a copy, so removing children inside the loop is allowed.
		for (Component child : parent.getComponents()) {
			if (!unitComponentSet.contains(child)) {
				parent.remove(child);
			}
		}
		for (SwgComponentUnit unit : componentUnitList) {
			for (Component component : unit.getComponents()) {
				// Adds only components not yet in this container, so repeated layouts do not add
				// them again.
				if (component.getParent() != parent) {
					parent.add(component);
				}
			}
		}
	}

	/**
	 * 縦配置。上から並べ、下余白を越えるユニットは右の次の列に回す（列の先頭のユニットは必ずその列に置く）。
	 * @param parent コンテナ
	 */
	protected void layoutVertical(Container parent) {
		Insets insets = parent.getInsets();
		int bottom = parent.getHeight() - insets.bottom - bottomMargin;

		// 列に分ける
		List<List<SwgComponentUnit>> columnList = new ArrayList<List<SwgComponentUnit>>();
		List<SwgComponentUnit> column = null;
		int y = 0;
		for (SwgComponentUnit unit : componentUnitList) {
			int unitHeight = getUnitHeight(unit);
			// A column starts at the first unit, or when the next unit would cross bottom; the
			// unit that opens a column always stays in it, even if it is too tall. Example: height
			// 100, no insets and default margins give bottom 92; 20 px units end at 28, 52 and 76,
			// and the fourth would reach 100, so it opens a new column.
			if (column == null || (!column.isEmpty() && y + rowSpace + unitHeight > bottom)) {
				column = new ArrayList<SwgComponentUnit>();
				columnList.add(column);
				y = insets.top + topMargin + unitHeight;
			} else {
				y += rowSpace + unitHeight;
			}
			column.add(unit);
		}

		// 列ごとに配置する
		int x = insets.left + leftMargin;
		for (List<SwgComponentUnit> units : columnList) {
			// Labels line up within each column, not across columns.
			int leftWidthMax = getLeftWidthMax(units);
			int rightX = x + leftWidthMax + getLeftSpace(leftWidthMax);
			int columnWidth = 0;
			y = insets.top + topMargin;
			for (SwgComponentUnit unit : units) {
				if (unit.leftComponent != null) {
					// Example: with leftWidthMax 60, a 40 px label starts at x+20 and ends where
					// the widest label ends.
					Dimension dim = unit.leftComponent.getPreferredSize();
					// 右揃え
					unit.leftComponent.setBounds(x + leftWidthMax - dim.width, y, dim.width, dim.height);
				}
				// Row width counts from the column's x, so it includes the label area; a unit with
				// no right components still spans the label and the gap.
				int rowWidth = placeRight(unit, rightX, y) - x;
				columnWidth = Math.max(columnWidth, rowWidth);
				y += getUnitHeight(unit) + rowSpace;
			}
			// The next column starts after the widest row plus unitSpace.
			x += columnWidth + unitSpace;
		}
	}

	/**
	 * 横配置。左から並べ、右余白を越えるユニットは次の行の先頭に回す（行の先頭のユニットは必ずその行に置く）。
	 * @param parent コンテナ
	 */
	protected void layoutHorizontal(Container parent) {
		Insets insets = parent.getInsets();
		int right = parent.getWidth() - insets.right - leftMargin;
		int left = insets.left + leftMargin;

		int x = left;
		int y = insets.top + topMargin;
		int rowHeight = 0;
		for (SwgComponentUnit unit : componentUnitList) {
			int leftWidth = getLeftWidth(unit);
			int unitWidth = leftWidth + getLeftSpace(leftWidth) + getRightWidth(unit);
			// Wraps only when the row already has a unit, so an over-wide unit still gets a row of
			// its own.
			if (x > left && x + unitWidth > right) {
				x = left;
				// rowHeight is the height of the tallest unit in the finished row.
				y += rowHeight + rowSpace;
				rowHeight = 0;
			}
			if (unit.leftComponent != null) {
				Dimension dim = unit.leftComponent.getPreferredSize();
				unit.leftComponent.setBounds(x, y, dim.width, dim.height);
			}
			placeRight(unit, x + leftWidth + getLeftSpace(leftWidth), y);
			x += unitWidth + unitSpace;
			rowHeight = Math.max(rowHeight, getUnitHeight(unit));
		}
	}

	/**
	 * 右コンポーネントを左から並べる。
	 * @param unit ユニット
	 * @param x 左端
	 * @param y 上端
	 * @return 最後のコンポーネントの右端
	 */
	protected int placeRight(SwgComponentUnit unit, int x, int y) {
		int count = 0;
		for (Component component : unit.rightComponentList) {
			if (component == null) {
				continue;
			}
			// rightSpace goes only between non-null components.
			if (count++ > 0) {
				x += rightSpace;
			}
			Dimension dim = component.getPreferredSize();
			component.setBounds(x, y, dim.width, dim.height);
			x += dim.width;
		}
		// With no non-null components this is the start x.
		return x;
	}

	/**
	 * 左コンポーネントの幅（なければ 0）
	 */
	protected int getLeftWidth(SwgComponentUnit unit) {
		return (unit.leftComponent == null) ? 0 : unit.leftComponent.getPreferredSize().width;
	}

	/**
	 * 左コンポーネントの幅の最大
	 */
	protected int getLeftWidthMax(List<SwgComponentUnit> units) {
		int max = 0;
		for (SwgComponentUnit unit : units) {
			max = Math.max(max, getLeftWidth(unit));
		}
		return max;
	}

	/**
	 * 左コンポーネントのあとの間隔（左の幅が 0 なら間隔もなし）
	 */
	protected int getLeftSpace(int leftWidth) {
		// No gap without a label, so the right components start where a label would.
		return (leftWidth > 0) ? leftRightSpace : 0;
	}

	/**
	 * 右コンポーネント群の幅（間隔を含む）
	 */
	protected int getRightWidth(SwgComponentUnit unit) {
		// Uses the same spacing as placeRight; for example, widths 50 and 30 give 50+2+30 = 82.
		int width = 0;
		int count = 0;
		for (Component component : unit.rightComponentList) {
			if (component == null) {
				continue;
			}
			if (count++ > 0) {
				width += rightSpace;
			}
			width += component.getPreferredSize().width;
		}
		return width;
	}

	/**
	 * ユニットの高さ（コンポーネントの高さの最大）
	 */
	protected int getUnitHeight(SwgComponentUnit unit) {
		int height = 0;
		// Uses getComponents, so nulls are skipped and an empty unit is 0 high.
		for (Component component : unit.getComponents()) {
			height = Math.max(height, component.getPreferredSize().height);
		}
		return height;
	}
}
