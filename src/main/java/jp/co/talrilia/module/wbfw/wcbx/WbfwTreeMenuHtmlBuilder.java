/*
 * Renders a tree menu as rows of an HTML table. treeMenuL1 is the entry point. It first walks the
 * whole tree with treeMenuL2Pre, which toggles expansion of the node the request names. Only then
 * does it call treeMenuL2Main, which emits a row for the node and recurses into the children of
 * expanded nodes. Each row comes from treeMenuL3, which reads expansion state and the maximum path
 * count from the shared SwgTreeView. So the view state left by the preparation pass decides which
 * rows appear and how wide their cells are.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.tree.BsTreeModel;
import jp.co.talrilia.base.tree.BsTreeNode;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.scf4.model.ScfMenuContext;
import jp.co.talrilia.swing.SwgTreeView;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * <p>
 * ツリーメニューHTMLビルダクラスです。
 * </p>
 */
public class WbfwTreeMenuHtmlBuilder {
		/**  */
		protected HtmlBuilder htmlBuilder;

		/**  */
		protected String menuL1Bg;

		/**
		 * <p>
		 * コンストラクタです。
		 * </p>
		 */
		public WbfwTreeMenuHtmlBuilder() {
				htmlBuilder = new HtmlBuilder();
		}

		/**
		 * <p>
		 * ツリーメニューを作成します。
		 * </p>
		 * 
		 * @param wcbArg
		 * @param treeView
		 * @param treeNode
		 * @return
		 * @throws Exception
		 */
		public StringBuilder treeMenuL1(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode) throws Exception {

				// Must run before rendering, so that a click carried by this request already shows
				// as an opened or closed branch in the rows built below.
				treeMenuL2Pre(wcbArg, treeView, treeNode);

				StringBuilder sb = new StringBuilder();

				sb.append(htmlBuilder.table_start(null, null, null, 0, 0, 0, null));

				sb.append(treeMenuL2Main(wcbArg, treeView, treeNode));

				sb.append(htmlBuilder.table_end());

				return sb;
		}

		/**
		 * <p>
		 * ツリーメニューL2を作成します。
		 * </p>
		 * 
		 * @param wcbArg
		 * @param treeView
		 * @param treeNode
		 * @return
		 * @throws Exception
		 */
		protected StringBuilder treeMenuL2Main(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode) throws Exception {

				BsTreeModel treeModel = (BsTreeModel) treeView.getModel();
				// The root-to-node path is the key the view uses to look up this node's expansion
				// state.
				TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));
				StringBuilder sbNode = new StringBuilder();

				StringBuilder sb = treeMenuL3(wcbArg, treeView, treeNode);
				sbNode.append(sb);

				// 子ノードの繰り返し作成
				if (!treeNode.isLeaf() && treeView.isExpanded(treePath)) {
						// Children are rendered only when this node is an expanded branch, so a
						// collapsed subtree adds no rows however deep it is.
						for (int i = 0; i < treeNode.getChildCount(); i++) {
								BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
								sb = treeMenuL2Main(wcbArg, treeView, childNode);
								sbNode.append(sb);
						}

						return sbNode;

				} else {
						return sbNode;
				}
		}

		/**
		 * <p>
		 * ツリーメニューの準備処理です。
		 * </p>
		 * 
		 * @param wcbArg
		 * @param treeView
		 * @param treeNode
		 * @throws Exception
		 */
		protected void treeMenuL2Pre(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode) throws Exception {

				WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
				BsTreeModel treeModel = (BsTreeModel) treeView.getModel();
				TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));

				// クリックされたノードのハッシュ値を取得
				String tmpStr = requestParameter.getAsString("nodeHashCode");

				// A node toggles only when the request carries a non-empty nodeHashCode equal to
				// its own hashCode; without the parameter no expansion state changes.
				if (!BsStringUtil.isEmpty(tmpStr) && treeNode.hashCode() == BsNumberUtil.parseInteger(tmpStr).intValue()) {
						if (treeView.isExpanded(treePath)) {
								treeView.collapsePath(treePath);
						} else {
								treeView.expandPath(treePath);
						}
				}

				// Visits every child whatever its expansion state, so the matching node is found
				// even inside a collapsed branch.
				for (int i = 0; i < treeNode.getChildCount(); i++) {
						BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
						treeMenuL2Pre(wcbArg, treeView, childNode);
				}

				return;
		}

		/**
		 * <p>
		 * ツリーメニューL3の作成
		 * </p>
		 * 
		 * @param wcbArg
		 * @param treeView
		 * @param treeNode
		 * @return
		 * @throws Exception
		 */
		private StringBuilder treeMenuL3(WbsArgument wcbArg, SwgTreeView treeView, BsTreeNode treeNode) throws Exception {

				BsTreeModel treeModel = (BsTreeModel) treeView.getModel();;
				BsTreeNode rootNode = (BsTreeNode) treeModel.getRoot();
				TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));
				// Every node's user object must be a ScfMenuContext, which supplies the label and
				// optional link for the name cell.
				ScfMenuContext menuContext = (ScfMenuContext) treeNode.getUserObject();

				// Largest path count in the view; the name cell's colspan below is derived from it
				// so that every row ends at the same column.
				int pathCountMax = treeView.getPathCountMax();

				int wkPathCount = 0;
				String cellWidth = "20";


				StringBuilder sb = new StringBuilder(256);

				sb.append(htmlBuilder.tr_start());

				/*****************************************************
				 * 表示ノードの階層は？
				 *****************************************************/
				wkPathCount = (treePath.getPathCount() - 2);

				// The number of indent cells is pathCount - 2, so the root (1) and its children
				// (2) get none and a grandchild (3) gets one.
				if (wkPathCount > 0) {
						// 階層を表すセルを作成
						for (int i = 0; i < wkPathCount; i++) {

								boolean isLine = false;
								TreeNode[] treeNodes = treeModel.getPathToRoot(treeNode);
								if (treeNodes.length > 1) {
										TreeNode tmpTreeNode = treeNodes[1];
										int idx = rootNode.getIndex(tmpTreeNode);
										if (idx < rootNode.getChildCount() - 1) {
												isLine = true;
										}
								}

								sb.append(htmlBuilder.tableCell(1, // rowspan
										1, // colspan
										cellWidth, // width
										null, // height
										2, // align
										1, // valign
										menuL1Bg)// background
								);
								sb.append(htmlBuilder.td_end());
						}
				}

				/*****************************************************
				 * ノードの展開・展開解除ボタンを作成
				 *****************************************************/
				TreeNode parentNode = treeNode.getParent();
				// Every node except the root gets one more fixed-width cell here.
				if (parentNode != null) {
						boolean isLast = (parentNode.getChildCount() - 1 == parentNode.getIndex(treeNode)) ? true : false;

						if (isLast) {

								sb.append(htmlBuilder.tableCell(1, // rowspan
										1, // colspan
										cellWidth, // width
										null, // height
										2, // align
										1, // valign
										menuL1Bg)// background
								);

								sb.append(htmlBuilder.td_end());
						} else {
								sb.append(htmlBuilder.tableCell(1, // rowspan
										1, // colspan
										cellWidth, // width
										null, // height
										2, // align
										1, // valign
										menuL1Bg)// background
								);
								sb.append(htmlBuilder.td_end());
						}
				}

				sb.append(htmlBuilder.tableCell(1, // rowspan
						1, // colspan
						cellWidth, // width
						null, // height
						0, // align
						0, // valign
						menuL1Bg)// background
				);

				// Icons are chosen in order: root (matched by hashCode), then leaf, then expanded
				// branch, then collapsed branch. Each image URL is built from the site URL base
				// under /resource.
				if (treeNode.hashCode() == rootNode.hashCode()) {
						String resourceUrl = wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()) + "/resource" + "/sparkle001bu.gif";
						sb.append(htmlBuilder.image(null, resourceUrl, null, null, "●", null));
				} else if (treeNode.isLeaf()) {
						String resourceUrl = wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()) + "/resource" + "/nautica002bu.gif";
						sb.append(htmlBuilder.image(null, resourceUrl, null, null, "・", null));
				} else if (treeView.isExpanded(treePath)) {
						 String resourceUrl =wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()) +"/resource" +"/trivet010ic.gif";
						sb.append(htmlBuilder.image(null, resourceUrl, null, null, "■",null));
				} else {
						String resourceUrl = wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest()) + "/resource" + "/trivet008ic.gif";
						sb.append(htmlBuilder.image(null, resourceUrl, null, null, "▽", null));
				}

				sb.append(htmlBuilder.td_end());


				/**
				 * ノード名を作成
				 */
				wkPathCount = (pathCountMax - treePath.getPathCount()) + 1;
				// colspan is pathCountMax - pathCount + 1, which keeps every row at pathCountMax +
				// 1 columns. With pathCountMax 4, a grandchild (pathCount 3) has 1 indent + 1 + 1
				// icon + colspan 2 = 5 cells. The root has 1 icon + colspan 4 = 5 cells.
				sb.append(htmlBuilder.tableCell(1, // rowspan
						wkPathCount, // colspan
						null, // width
						null, // height
						2, // align
						0, // valign
						menuL1Bg)// background
				);

				// 遷移先URLがある場合はリンクとして出力
				if (!BsStringUtil.isEmpty(menuContext.getUrl())) {
						// A non-empty URL turns the menu name into a link; otherwise the name is
						// written as plain text.
						sb.append(HtmlUtil.link(menuContext.getUrl(), null, null,menuContext.getMenuName()));
				} else {
						sb.append(menuContext.getMenuName());
				}

				sb.append(htmlBuilder.td_end());

				sb.append(htmlBuilder.tr_end());

				return sb;
		}

}
