/*
 * Region exposed through the node observer interface, returning itself and its live children list.
 */
package jp.co.talrilia.fx.viewer;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;

public class FxxMultiTouchRegion extends Region implements FxxNodeOvserver {

	@Override
	public Region getRegion() throws Exception {
		return this;
	}

	@Override
	public ObservableList<Node> getNodeList() throws Exception {
		return getChildren();
	}

	/**
	 * Left empty so the region never repositions its children; their positions are set from
	 * outside.
	 */
	@Override
	protected void layoutChildren() {

	}

}
