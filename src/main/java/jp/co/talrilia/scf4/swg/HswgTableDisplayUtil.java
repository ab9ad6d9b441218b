/*
 * Converts between a Swing table's column layout and a per-title XML file that records, for each
 * column name, a display position or -1 for hidden. createColumnContextList and toMap turn the
 * live column order into a name-keyed context. save writes that context to disk, or deletes the
 * file when it matches the original. parseXml reads a file back, and applyDisplayContext reorders
 * and hides columns to match it. Columns are matched only by the name from toColumnName, so
 * reading and writing depend on that naming staying stable.
 */
package jp.co.talrilia.scf4.swg;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.scf4.table.ScfColumnContext;
import jp.co.talrilia.scf4.table.ScfDisplayContext;

/**
 * 表の表示設定（列の並びと表示・非表示）のユーティリティ
 * <p>
 * 表示設定は表のタイトルごとに XML ファイル（{@link #findXmlFile(String)}）に保存する。
 * 列は識別名（項目定義のテーブル列名、無ければ見出し）で表し、表示位置は 0 から、非表示は -1。
 * </p>
 * <pre>
 * &lt;displayContext&gt;
 *   &lt;column name="ID" index="0"/&gt;
 *   &lt;column name="NAME" index="-1"/&gt;
 * &lt;/displayContext&gt;
 * </pre>
 */
public final class HswgTableDisplayUtil {

	/** 表示設定ファイルのディレクトリ */
	public static final String DIR_displayContext = AfbConstants.DIR_data + "display_context/";

	/** 表示設定ファイルの拡張子 */
	public static final String EXTENTION_xml = "xml";

	/** ルート要素名 */
	protected static final String ELEMENT_displayContext = "displayContext";

	/** 列要素名 */
	protected static final String ELEMENT_column = "column";

	/** 識別名属性 */
	protected static final String ATTRIBUTE_name = "name";

	/** 表示位置属性 */
	protected static final String ATTRIBUTE_index = "index";

	/**
	 * コンストラクタ
	 */
	private HswgTableDisplayUtil() {
	}

	/**
	 * 列の識別名を返す。項目定義のテーブル列名、無ければ見出しの文字列、それも無ければモデルインデックス。
	 * @param tableColumn 列
	 * @return 識別名
	 */
	public static String toColumnName(TableColumn tableColumn) {
		// Naming tries three sources in turn. For example, a column with no field and no header at
		// model index 3 is named "#3".
		if (tableColumn instanceof BsTableColumn) {
			MmdField mmdField = ((BsTableColumn) tableColumn).getMmdField();
			if (mmdField != null && !BsStringUtil.isEmpty(mmdField.tableColumnName)) {
				return mmdField.tableColumnName;
			}
		}
		Object headerValue = tableColumn.getHeaderValue();
		if (headerValue != null && !BsStringUtil.isEmpty(headerValue.toString())) {
			return headerValue.toString();
		}
		return "#" + tableColumn.getModelIndex();
	}

	/**
	 * 列モデルの今の並びから列コンテキストのリスト（表示順）を作る。非表示の列の表示位置は -1。
	 * @param tableColumnModel 列モデル
	 * @return 列コンテキストのリスト
	 * @throws Exception 例外
	 */
	public static List<ScfColumnContext> createColumnContextList(BsTableColumnModel tableColumnModel) throws Exception {
		List<ScfColumnContext> columnContextList = new ArrayList<ScfColumnContext>();
		int index = 0;
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			TableColumn tableColumn = tableColumnModel.getColumn(i);
			ScfColumnContext columnContext = new ScfColumnContext();
			columnContext.name = toColumnName(tableColumn);
			columnContext.headerValue = tableColumn.getHeaderValue();
			// Columns that are not BsTableColumn count as visible. Visible columns get consecutive
			// positions, so the columns A visible, B hidden and C visible get 0, -1 and 1.
			boolean visible = !(tableColumn instanceof BsTableColumn) || ((BsTableColumn) tableColumn).isVisible();
			columnContext.index = visible ? index++ : -1;
			columnContextList.add(columnContext);
		}
		return columnContextList;
	}

	/**
	 * 列コンテキストのリストを識別名をキーとするマップ（リストの順）にする。
	 * @param columnContextList 列コンテキストのリスト
	 * @return マップ
	 */
	public static Map<String, ScfColumnContext> toMap(List<ScfColumnContext> columnContextList) {
		// A LinkedHashMap keeps the list order. With a duplicate name, the later context replaces
		// the earlier value but the entry keeps its first position.
		Map<String, ScfColumnContext> map = new LinkedHashMap<String, ScfColumnContext>();
		for (ScfColumnContext columnContext : columnContextList) {
			map.put(columnContext.name, columnContext);
		}
		return map;
	}

	/**
	 * 表示設定を表ビューに適用する。
	 * 表示位置が 0 以上の列をその順に左から並べて表示し、-1 の列を非表示にする。
	 * 表示設定に無い列はそのまま（表示する列の後ろ）に残る。
	 * @param tableView 表ビュー
	 * @param displayContext 表示設定
	 * @throws Exception 例外
	 */
	public static void applyDisplayContext(JTable tableView, ScfDisplayContext displayContext) throws Exception {
		TableColumnModel tableColumnModel = tableView.getColumnModel();

		List<ScfColumnContext> visibleList = new ArrayList<ScfColumnContext>();
		for (ScfColumnContext columnContext : displayContext.columnContextMap.values()) {
			if (columnContext.index != null && columnContext.index >= 0) {
				visibleList.add(columnContext);
			}
		}
		// Sorting by index keeps the stored order even if the positions have gaps, for example 0,
		// 2, 5.
		visibleList.sort((c1, c2) -> Integer.compare(c1.index, c2.index));

		// 表示する列を順に左へ寄せる（同じ位置への移動はしない。移動イベントを保存の契機にする画面があるため）
		int target = 0;
		// Each column is moved to the next free slot on the left, so already placed columns are
		// never displaced. For example, with model [A,B,C] and context B:0, A:1, C:-1, B moves
		// from 1 to 0 giving [B,A,C], A is already at 1, and C is then hidden.
		for (ScfColumnContext columnContext : visibleList) {
			int current = indexOf(tableColumnModel, columnContext.name);
			// A name stored in the file that no longer matches any column is skipped and does not
			// use up a position.
			if (current < 0) {
				continue;
			}
			if (current != target) {
				tableColumnModel.moveColumn(current, target);
			}
			setVisible(tableColumnModel.getColumn(target), true);
			target++;
		}

		// Hiding runs after all moves, so the search finds each column at its final position.
		for (ScfColumnContext columnContext : displayContext.columnContextMap.values()) {
			if (columnContext.index == null || columnContext.index < 0) {
				int current = indexOf(tableColumnModel, columnContext.name);
				if (current >= 0) {
					setVisible(tableColumnModel.getColumn(current), false);
				}
			}
		}
		tableView.getTableHeader().repaint();
		tableView.repaint();
	}

	/**
	 * 識別名の列の表示位置を返す。
	 * @param tableColumnModel 列モデル
	 * @param name 識別名
	 * @return 表示位置（無ければ -1）
	 */
	protected static int indexOf(TableColumnModel tableColumnModel, String name) {
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			// A linear scan that returns the first match, so with duplicate names only the first
			// column can be found.
			if (Objects.equals(toColumnName(tableColumnModel.getColumn(i)), name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 列の表示・非表示を切り替える（BsTableColumn 以外の列は対象外）。
	 * @param tableColumn 列
	 * @param visible 表示するか
	 */
	protected static void setVisible(TableColumn tableColumn, boolean visible) {
		if (tableColumn instanceof BsTableColumn) {
			BsTableColumn bsTableColumn = (BsTableColumn) tableColumn;
			// setVisible is called only when the state actually changes.
			if (bsTableColumn.isVisible() != visible) {
				bsTableColumn.setVisible(visible);
			}
		}
	}

	/**
	 * 表のタイトルの表示設定ファイルを返す（存在するとは限らない）。
	 * ファイル名に使えない文字は '_' に置き換える。
	 * @param title 表のタイトル
	 * @return 表示設定ファイル
	 * @throws Exception 例外
	 */
	public static File findXmlFile(String title) throws Exception {
		File dir = new File(AfbApplication.getInstance().toReal(DIR_displayContext));
		// Backslash, slash, colon, asterisk, question mark, double quote, angle brackets, pipe and
		// control characters each become '_', so "sales/monthly" maps to "sales_monthly". A null
		// title throws NullPointerException here.
		String baseName = title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
		return new File(dir, BsFileUtil.createFileName(baseName, EXTENTION_xml));
	}

	/**
	 * 表示設定ファイルを読む。
	 * @param xmlFile 表示設定ファイル
	 * @return 表示設定
	 * @throws Exception 例外
	 */
	public static ScfDisplayContext parseXml(File xmlFile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = factory.newDocumentBuilder().parse(xmlFile);

		ScfDisplayContext displayContext = new ScfDisplayContext();
		// getElementsByTagName finds column elements at any depth under the root, in document
		// order.
		NodeList nodeList = document.getDocumentElement().getElementsByTagName(ELEMENT_column);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			ScfColumnContext columnContext = new ScfColumnContext();
			// A missing attribute comes back as an empty string, so a missing or non-numeric index
			// makes Integer.valueOf throw NumberFormatException. A repeated name keeps the last
			// index read.
			columnContext.name = element.getAttribute(ATTRIBUTE_name);
			columnContext.index = Integer.valueOf(element.getAttribute(ATTRIBUTE_index).trim());
			displayContext.columnContextMap.put(columnContext.name, columnContext);
		}
		return displayContext;
	}

	/**
	 * 表示設定を表のタイトルの表示設定ファイルに保存する。
	 * 元の表示設定（読込時の並び）と同じであれば、ファイルを削除して元の並びに戻す。
	 * @param title 表のタイトル
	 * @param displayContext 保存する表示設定
	 * @param displayContextOrigin 元の表示設定（null 可）
	 * @throws Exception 例外
	 */
	public static void save(String title, ScfDisplayContext displayContext, ScfDisplayContext displayContextOrigin) throws Exception {
		File xmlFile = findXmlFile(title);

		// When the edit matches the order that was loaded, the file is removed instead of
		// rewritten, so the table goes back to its default layout.
		if (isSame(displayContext, displayContextOrigin)) {
			BsFileUtil.deleteIfExists(xmlFile);
			return;
		}

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(ELEMENT_displayContext);
		document.appendChild(root);
		for (ScfColumnContext columnContext : displayContext.columnContextMap.values()) {
			Element element = document.createElement(ELEMENT_column);
			element.setAttribute(ATTRIBUTE_name, columnContext.name);
			// A null index is written as -1, so it is read back as hidden.
			element.setAttribute(ATTRIBUTE_index, String.valueOf(columnContext.index == null ? -1 : columnContext.index));
			root.appendChild(element);
		}

		// The parent directory is created first so that the first save for a new title can
		// succeed.
		BsFileUtil.makeParent(xmlFile);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(xmlFile));
	}

	/**
	 * 二つの表示設定が同じ列を同じ位置に置くか。
	 * @param displayContext1 表示設定1
	 * @param displayContext2 表示設定2（null なら同じではない）
	 * @return 同じなら true
	 */
	protected static boolean isSame(ScfDisplayContext displayContext1, ScfDisplayContext displayContext2) {
		if (displayContext2 == null) {
			return false;
		}
		Map<String, ScfColumnContext> map1 = displayContext1.columnContextMap;
		Map<String, ScfColumnContext> map2 = displayContext2.columnContextMap;
		// Map order is ignored: the two contexts must hold the same set of names, and then each
		// name must have an equal index, where two null indexes count as equal.
		if (!map1.keySet().equals(map2.keySet())) {
			return false;
		}
		for (String name : map1.keySet()) {
			if (!Objects.equals(map1.get(name).index, map2.get(name).index)) {
				return false;
			}
		}
		return true;
	}
}
