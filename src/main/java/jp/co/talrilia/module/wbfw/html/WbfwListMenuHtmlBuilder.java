/*
 * Builds the HTML for a tree menu held in a Swing tree view. treeMenuL1 works out the selected
 * node id from the request or the session. treeMenuL2Pre then walks the whole tree and toggles
 * that node open or closed, and treeMenuL2Main walks it again to emit nested list markup, calling
 * treeMenuL3 for each node's list item. The toggle must run before rendering because both
 * rendering methods read the expansion state. Depth is the length of the path to the root: 1 for
 * the root, 2 for its children and 3 for grandchildren.
 */
package jp.co.talrilia.module.wbfw.html;

import javax.servlet.http.HttpSession;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.tree.BsTreeModel;
import jp.co.talrilia.base.tree.BsTreeNode;
import jp.co.talrilia.base.tree.BsTreeUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.scf4.model.ScfMenuContext;
import jp.co.talrilia.swing.SwgTreeView;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

public class WbfwListMenuHtmlBuilder {

	protected HtmlBuilder htmlBuilder = new HtmlBuilder();

	public StringBuilder treeMenuL1(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		HttpSession httpSession = wcbArg.getRequest().getSession(false);
		StringBuilder sb = new StringBuilder(BsJavaConstants.BINARY_BYTE_1K);

		BsTreeModel treeModel = (BsTreeModel) treeView.getModel();

		String treeNodeIdStr = requestParameter.getAsString("treeNodeId");

		int selectedNodeId = -1;
		// A treeNodeId parameter is parsed, with -1 as the fallback passed to parseInt, and saved
		// in the session as preTreeNodeId. Without the parameter, the last saved id is reused.
		if (!BsStringUtil.isEmpty(treeNodeIdStr)) {
			selectedNodeId = BsNumberUtil.parseInt(treeNodeIdStr, -1);
			httpSession.setAttribute("preTreeNodeId", new Integer(selectedNodeId));
		} else {
			Integer tmpInt = (Integer) httpSession.getAttribute("preTreeNodeId");
			if (tmpInt != null) selectedNodeId = tmpInt;
		}
		BsTreeNode selectedTreeNode = BsTreeUtil.getNodeById(treeNode, selectedNodeId);
		if (selectedTreeNode != null) {
			TreePath tmpTreePath = new TreePath(treeModel.getPathToRoot(selectedTreeNode));
			// When the selected node is a direct child of the root (path length 2), the whole tree
			// is collapsed first, so opening one top-level entry closes the others.
			if (tmpTreePath.getPathCount() == 2) {
				BsTreeUtil.collapseAll(treeView);
			}
		}
		TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));

		treeMenuL2Pre(wcbArg, treeView, treeNode, treePath, selectedNodeId);

		// The root is forced open after the toggle, so its children are listed even if the toggle
		// collapsed it.
		if (treeView.isCollapsed(new TreePath(treeModel.getPathToRoot(treeNode)))) treeView.expandPath(new TreePath(
			treeModel.getPathToRoot(treeNode)));

		sb.append(treeMenuL2Main(wcbArg, treeView, treeNode, treePath, selectedNodeId));
		return sb;
	}

	protected void treeMenuL2Pre(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode, TreePath treePath, int selectedNodeId)
			throws Exception {
		BsTreeModel treeModel = (BsTreeModel) treeView.getModel();

		// Nodes are matched on transId, so each node whose transId equals selectedNodeId is
		// toggled. With -1 and no matching node, nothing changes.
		if (treeNode.transId == selectedNodeId) {
			if (treeView.isExpanded(treePath)) {
				treeView.collapsePath(treePath);
			} else {
				treeView.expandPath(treePath);
			}
		}
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
			TreePath childTreePath = new TreePath(treeModel.getPathToRoot(childNode));

			treeMenuL2Pre(wcbArg, treeView, childNode, childTreePath, selectedNodeId);
		}
	}

	protected StringBuilder treeMenuL2Main(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode, TreePath treePath, int selectedNodeId)
			throws Exception {
		BsTreeModel treeModel = (BsTreeModel) treeView.getModel();
		StringBuilder sb = new StringBuilder(BsJavaConstants.BINARY_BYTE_1K);

		sb.append(treeMenuL3(wcbArg, treeView, treeNode, selectedNodeId));
		if (!treeNode.isLeaf() && treeView.isExpanded(treePath)) {
			TreeNode[] treeNodes = treeModel.getPathToRoot(treeNode);
			// Only the root and its direct children open a ul element. Deeper nodes add their
			// children's items without a wrapping list.
			if (treeNodes.length == 1) {
				sb.append(this.htmlBuilder.ul_start());
			} else if (treeNodes.length == 2) {
				sb.append(this.htmlBuilder.ul_start());
			}
			for (int i = 0; i < treeNode.getChildCount(); i++) {
				BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
				TreePath childTreePath = new TreePath(treeModel.getPathToRoot(childNode));
				sb.append(treeMenuL2Main(wcbArg, treeView, childNode, childTreePath, selectedNodeId));
			}
			if (treeNodes.length == 1) {
				sb.append(this.htmlBuilder.ul_end());
			} else if (treeNodes.length == 2) {
				sb.append(this.htmlBuilder.ul_end());
			}
		}
		return sb;
	}

	protected StringBuilder treeMenuL3(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode, int selectedNodeId) throws Exception {
		BsTreeModel treeModel = (BsTreeModel) treeView.getModel();
		TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));

		ScfMenuContext menuContext = (ScfMenuContext) treeNode.getUserObject();

		TreeNode[] treeNodes = treeModel.getPathToRoot(treeNode);
		StringBuilder sb = new StringBuilder(256);

		String cssClass = "";

		// the root node itself produces no list item
		if (treeNodes.length != 1) {
			// Top-level entries take the open or closed CSS class from their expansion state.
			// Second-level entries take it from whether they are the selected node.
			if (treeNodes.length == 2) {
				sb.append(this.htmlBuilder.li_start());
				if (treeView.isExpanded(treePath)) {
					cssClass = menuContext.getOpenCssClassName();
				} else {
					cssClass = menuContext.getCloseCssClassName();
				}
			} else if (treeNodes.length == 3) {
				sb.append(this.htmlBuilder.li_start());
				if (treeNode.transId == selectedNodeId) {
					cssClass = menuContext.getOpenCssClassName();
				} else {
					cssClass = menuContext.getCloseCssClassName();
				}
			}

			// An entry with a URL becomes a link, using the menu image when one is set. Without a
			// URL, only the menu name is written.
			if (!BsStringUtil.isEmpty(menuContext.getUrl())) {
				if (!BsStringUtil.isEmpty(menuContext.getMenuImage())) {
					sb.append(HtmlUtil.linkMenuWithImage(menuContext.getUrl(),
						null,
						null,
						cssClass,
						menuContext.getMenuImage(),
						menuContext.getMenuName()));
				} else {
					sb.append(HtmlUtil.link2(menuContext.getUrl(), null, null, cssClass, menuContext.getMenuName()));
				}
			} else {
				sb.append(menuContext.getMenuName());
			}

			sb.append(this.htmlBuilder.li_end());
			sb.append("\n");
		}
		return sb;
	}
}
