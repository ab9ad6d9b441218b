/*
 * Gives controls access to a region and the list of nodes inside it, for resizing or laying them
 * out again.
 */
package jp.co.talrilia.fx.viewer;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;

public interface FxxNodeOvserver {
	public Region getRegion() throws Exception;

	public ObservableList<Node> getNodeList() throws Exception;
}
