/*
 * Two separate HTML component lists: one of value components and one of display components.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.html.component.WhcComponent;

public class WhcComponentPack {
	public List<WhcComponent> valueComponentList = new ArrayList<>();
	public List<WhcComponent> dispComponentList = new ArrayList<>();
}
