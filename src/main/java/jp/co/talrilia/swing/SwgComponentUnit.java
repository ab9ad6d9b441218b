/*
 * Holds one form entry: an optional left component and a list of right components, which
 * SwgFormLayout measures and places. getComponents gives the non-null ones in left-to-right order.
 */
package jp.co.talrilia.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * コンポーネントユニット（SwgFormLayout の１項目）
 * <p>左のコンポーネント（ラベルなど、なくてもよい）と、その右に並べるコンポーネント群からなる。</p>
 */
public class SwgComponentUnit {

	/** 左コンポーネント（null 可） */
	public Component leftComponent;

	/** 右コンポーネントリスト */
	public List<Component> rightComponentList = new ArrayList<Component>();

	/**
	 * コンストラクタ（左コンポーネントなし）
	 * @param component コンポーネント
	 */
	public SwgComponentUnit(Component component) {
		// The single component becomes the only right component.
		this(null, component);
	}

	/**
	 * コンストラクタ
	 * @param leftComponent 左コンポーネント（ラベルなど）
	 * @param rightComponents 右に並べるコンポーネント
	 */
	public SwgComponentUnit(Component leftComponent, Component... rightComponents) {
		this.leftComponent = leftComponent;
		// The array elements are copied into the list; null entries stay in it and are skipped by
		// getComponents.
		this.rightComponentList.addAll(Arrays.asList(rightComponents));
	}

	/**
	 * ユニットのコンポーネント（null を除く）を左から順に返す。
	 * @return コンポーネントのリスト
	 */
	public List<Component> getComponents() {
		// Builds a fresh list on each call, so changing the returned list does not change the
		// unit.
		List<Component> componentList = new ArrayList<Component>();
		if (leftComponent != null) {
			componentList.add(leftComponent);
		}
		for (Component component : rightComponentList) {
			if (component != null) {
				componentList.add(component);
			}
		}
		return componentList;
	}
}
