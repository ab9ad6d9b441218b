/*
 * Wraps an already built content node and returns that same node for every request, ignoring the
 * requested value.
 */
package jp.co.talrilia.fx.viewer;

public class FxxGeneralContent implements FxxContent {

	protected FxxGeneralContentNode	generalContentNode;

	public FxxGeneralContent(FxxGeneralContentNode generalContentNode) throws Exception {
		super();
		this.generalContentNode = generalContentNode;
	}

	@Override
	public FxxGeneralContentNode getNode(double width) throws Exception {
		return generalContentNode;
	}

}
