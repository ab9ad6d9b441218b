/*
 * Holds a left and a right component as a pair; the no-argument constructor leaves both null.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Component;

public class LntnComponentUnit {
	public Component leftComponent;
	public Component rightComponent;

	public LntnComponentUnit(Component leftComponent, Component rightComponent) {
		this.leftComponent = leftComponent;
		this.rightComponent = rightComponent;
	}

	public LntnComponentUnit() {
		this(null, null);
	}
}
