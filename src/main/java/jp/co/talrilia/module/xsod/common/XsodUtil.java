package jp.co.talrilia.module.xsod.common;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;

/**
 * セルフオーダー（xsod）の共通処理。<br>
 * 名称・説明は {@link XsodConstants#langArray} の順で配列に持つ。
 * {@link #needEncode(String)} が真の言語の値は {@link XsodConstants#enc} で URL エンコードして保存する
 * （Web の商品フォーム Wbs1MarchandiseFormWCB と同じ規則）。
 */
public final class XsodUtil {

	/** カテゴリツリーで親を持たないカテゴリの親コード */
	private static final String ROOT_CODE = "ROOT";

	/**
	 * This is a static utility class and is never instantiated.
	 */
	private XsodUtil() {
	}

	// ---------------------------------------------------------------- 言語

	/**
	 * 言語コードに対応する配列の位置。{@link XsodConstants#langArray} に無い言語は -1。
	 */
	private static int toLangIndex(String langCode) {
		// The match ignores case. A null code matches nothing, so the result is -1.
		for (int i = 0; i < XsodConstants.langArray.length; i++) {
			if (XsodConstants.langArray[i].code.equalsIgnoreCase(langCode)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 入力・表示できる言語か（{@link XsodConstants#langArray} にある言語）。
	 * @param langCode 言語コード
	 * @return 入力・表示できる場合 true
	 */
	public static boolean langEnabled(String langCode) {
		return toLangIndex(langCode) >= 0;
	}

	/**
	 * 保存時に URL エンコードが必要な言語か。<br>
	 * 日本語と英語以外（中国語・韓国語）の文字はデータベースの文字コードで表せないことがあるため、エンコードして保存する。
	 * @param langCode 言語コード
	 * @return エンコードが必要な場合 true
	 */
	public static boolean needEncode(String langCode) {
		// A language not in langArray is never encoded, so its value is stored as given.
		if (!langEnabled(langCode)) {
			return false;
		}
		// defaultLang1 and English are stored as plain text. Every other language in langArray is
		// URL-encoded.
		return !(XsodConstants.defaultLang1.equalsIgnoreCase(langCode)
				|| BsISO.ISO_639.English.code.equalsIgnoreCase(langCode));
	}

	/**
	 * 配列から言語の値を取り出す。
	 * @param values 言語順の値
	 * @param langCode 言語コード
	 * @param substitute true の場合、その言語の値が空なら既定言語（先頭）の値を返す
	 */
	private static String getLangValue(String[] values, String langCode, boolean substitute) throws Exception {
		if (values == null) {
			return null;
		}
		int index = toLangIndex(langCode);
		String value = null;
		// If values is shorter than langArray, a language past its end counts as having no value
		// rather than throwing.
		if (index >= 0 && index < values.length) {
			value = decode(values[index], XsodConstants.langArray[index].code);
		}
		// The fallback always reads slot 0 and decodes it with langArray[0]'s rule. It also
		// applies when the language is unknown (index -1).
		if (substitute && BsStringUtil.isEmpty(value) && values.length > 0) {
			value = decode(values[0], XsodConstants.langArray[0].code);
		}
		return value;
	}

	/**
	 * 配列に言語の値を設定する。対象外の言語は既定言語（先頭）に設定する。
	 */
	private static void setLangValue(String[] values, String langCode, String value) throws Exception {
		int index = toLangIndex(langCode);
		// An unknown language overwrites the default-language value in slot 0. values must be
		// non-null and have a slot at the resolved index.
		if (index < 0) {
			index = 0;
		}
		// Each slot is encoded with its own language's rule, so getLangValue's decode reverses it.
		values[index] = encode(value, XsodConstants.langArray[index].code);
	}

	private static String decode(String value, String langCode) throws Exception {
		if (needEncode(langCode)) {
			return BsEncoder.urlDecode(value, XsodConstants.enc);
		}
		return value;
	}

	private static String encode(String value, String langCode) throws Exception {
		if (needEncode(langCode)) {
			return BsEncoder.urlEncode(value, XsodConstants.enc);
		}
		return value;
	}

	/**
	 * カテゴリ名を取得する。
	 * @param category カテゴリ
	 * @param langCode 言語コード
	 * @param substitute true の場合、名称が空なら既定言語の名称、それも空ならコードを返す（表示用）。
	 *                   false の場合はその言語の名称だけを返す（編集用）。
	 * @return 名称
	 * @throws Exception 例外
	 */
	public static String getName(XsodCategory category, String langCode, boolean substitute) throws Exception {
		String name = getLangValue(category.names, langCode, substitute);
		// For display, the code is the last resort, so a category never shows an empty name.
		if (substitute && BsStringUtil.isEmpty(name)) {
			name = category.code;
		}
		return name;
	}

	/**
	 * カテゴリ名を設定する。
	 * @param category カテゴリ
	 * @param langCode 言語コード
	 * @param name 名称
	 * @throws Exception 例外
	 */
	public static void setName(XsodCategory category, String langCode, String name) throws Exception {
		setLangValue(category.names, langCode, name);
	}

	/**
	 * 商品名を取得する。
	 * @param merchandise 商品
	 * @param langCode 言語コード
	 * @param substitute true の場合、名称が空なら既定言語の名称、それも空なら商品コードを返す（表示用）。
	 *                   false の場合はその言語の名称だけを返す（編集用）。
	 * @return 商品名
	 * @throws Exception 例外
	 */
	public static String getName(XsodMerchandise merchandise, String langCode, boolean substitute) throws Exception {
		// namses is the merchandise names array, in langArray order.
		String name = getLangValue(merchandise.namses, langCode, substitute);
		if (substitute && BsStringUtil.isEmpty(name)) {
			name = merchandise.code;
		}
		return name;
	}

	/**
	 * 商品名を設定する。
	 * @param merchandise 商品
	 * @param langCode 言語コード
	 * @param name 商品名
	 * @throws Exception 例外
	 */
	public static void setName(XsodMerchandise merchandise, String langCode, String name) throws Exception {
		setLangValue(merchandise.namses, langCode, name);
	}

	/**
	 * 商品の説明を取得する。
	 * @param merchandise 商品
	 * @param langCode 言語コード
	 * @param substitute true の場合、説明が空なら既定言語の説明を返す
	 * @return 説明
	 * @throws Exception 例外
	 */
	public static String getDescription(XsodMerchandise merchandise, String langCode, boolean substitute) throws Exception {
		return getLangValue(merchandise.descriptions, langCode, substitute);
	}

	/**
	 * 商品の説明を設定する。
	 * @param merchandise 商品
	 * @param langCode 言語コード
	 * @param description 説明
	 * @throws Exception 例外
	 */
	public static void setDescription(XsodMerchandise merchandise, String langCode, String description) throws Exception {
		setLangValue(merchandise.descriptions, langCode, description);
	}

	// ---------------------------------------------------------------- カテゴリ

	/**
	 * 親コードが無い（空または {@link #ROOT_CODE}）カテゴリか。
	 */
	private static boolean isTopCategory(XsodCategory category) {
		return BsStringUtil.isEmpty(category.parent_code) || ROOT_CODE.equals(category.parent_code);
	}

	/**
	 * メニューデータにカテゴリを組み込む。<br>
	 * カテゴリマップ（コード→カテゴリ）、第1階層（親の無いカテゴリ）と第2階層（親のあるカテゴリ）のリストを、
	 * 渡されたリストの順で作り直す。
	 * @param menuData メニューデータ（商品マップは設定済み）
	 * @param categoryList カテゴリリスト
	 * @throws Exception 例外
	 */
	public static void setupDataPack(XsodMenuData menuData, List<XsodCategory> categoryList) throws Exception {
		// The collections are cleared first, so calling this again rebuilds them rather than
		// appending.
		menuData.categoryMap.clear();
		menuData.category1List.clear();
		menuData.category2List.clear();
		for (XsodCategory category : categoryList) {
			menuData.categoryMap.put(category.code, category);
			// There are only two levels: any category with a parent goes to category2List, even if
			// its parent is itself a child. A repeated code replaces the earlier entry in the map
			// but appears twice in the lists.
			if (isTopCategory(category)) {
				menuData.category1List.add(category);
			} else {
				menuData.category2List.add(category);
			}
		}
	}

	/**
	 * 親カテゴリコードが一致するカテゴリを、元の順で返す。
	 * @param categoryList カテゴリリスト
	 * @param parentCode 親カテゴリコード
	 * @return 子カテゴリのリスト
	 * @throws Exception 例外
	 */
	public static List<XsodCategory> createCategoryListByParentCode(List<XsodCategory> categoryList, String parentCode) throws Exception {
		List<XsodCategory> resultList = new ArrayList<>();
		for (XsodCategory category : categoryList) {
			// Matching keeps the input order; categories are not sorted here.
			if (BsStringUtil.equals(category.parent_code, parentCode)) {
				resultList.add(category);
			}
		}
		return resultList;
	}

	/**
	 * （コード, 親コード）の組からツリーを作る。<br>
	 * 各ノードのユーザオブジェクトはコード、ルートのユーザオブジェクトは rootCode。
	 * 親コードが空、rootCode、または一覧に無いコードの要素はルートの直下に置く。子の順は一覧の順。
	 * @param entryList （コード, 親コード）の一覧
	 * @param rootCode ルートのコード
	 * @return ルートノード
	 * @throws Exception 例外
	 */
	public static DefaultMutableTreeNode createTree(List<Map.Entry<Comparable, Comparable>> entryList, String rootCode) throws Exception {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootCode);

		// For a repeated code, the node created last stays in the map. Both entries then resolve
		// to that same node, and the parent check below keeps the first entry's parent.
		Map<Comparable, DefaultMutableTreeNode> nodeMap = new LinkedHashMap<>();
		for (Map.Entry<Comparable, Comparable> entry : entryList) {
			nodeMap.put(entry.getKey(), new DefaultMutableTreeNode(entry.getKey()));
		}
		for (Map.Entry<Comparable, Comparable> entry : entryList) {
			DefaultMutableTreeNode node = nodeMap.get(entry.getKey());
			// 同じコードが2度あるときは最初の要素だけ使う
			if (node.getParent() != null) {
				continue;
			}
			Comparable parentCode = entry.getValue();
			DefaultMutableTreeNode parentNode = null;
			// rootCode must be non-null because it is compared with equals. A parent code that is
			// not in the list gives null and falls back to the root.
			if (parentCode != null && !BsStringUtil.isEmpty(parentCode.toString()) && !rootCode.equals(parentCode)) {
				parentNode = nodeMap.get(parentCode);
			}
			// 自分自身の子孫を親にはできない（循環）
			if (parentNode == null || parentNode == node || node.isNodeDescendant(parentNode)) {
				parentNode = rootNode;
			}
			parentNode.add(node);
		}
		return rootNode;
	}

	/**
	 * ノードとその子孫のユーザオブジェクトを、前順（親が先）で返す。
	 * @param treeNode ノード
	 * @return ユーザオブジェクトのリスト
	 */
	public static List<Object> toUserObjectList(DefaultMutableTreeNode treeNode) {
		List<Object> userObjectList = new ArrayList<>();
		// The preorder walk includes treeNode itself, so its user object comes first.
		Enumeration<?> enumeration = treeNode.preorderEnumeration();
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
			userObjectList.add(node.getUserObject());
		}
		return userObjectList;
	}

	// ---------------------------------------------------------------- 商品・注文

	/**
	 * 商品コードで商品パックを取得する。
	 * @param menuData メニューデータ
	 * @param merchandiseCode 商品コード
	 * @return 商品パック。無い場合は null
	 * @throws Exception 例外
	 */
	public static XsodMerchandisePack getMerchandisePackByItemCode(XsodMenuData menuData, String merchandiseCode) throws Exception {
		// The map is keyed by merchandise code; null means the code is not in the menu data.
		return menuData.merchandiseMap.get(merchandiseCode);
	}

	/**
	 * 注文ステータスの次のステータス。<br>
	 * 準備中→注文確定→調理中→調理済→配送中→配送済。配送済とキャンセルはそのまま。
	 * @param status 現在のステータス
	 * @return 次のステータス
	 * @throws Exception 不明なステータスの場合
	 */
	public static short getNextStatus(short status) throws Exception {
		// Each call moves one step, e.g. created gives onDelivery. Any value not listed throws.
		switch (status) {
		case XsodConstants.ORDER_STATUS_preparation:
			return XsodConstants.ORDER_STATUS_orderd;
		case XsodConstants.ORDER_STATUS_orderd:
			return XsodConstants.ORDER_STATUS_creating;
		case XsodConstants.ORDER_STATUS_creating:
			return XsodConstants.ORDER_STATUS_created;
		case XsodConstants.ORDER_STATUS_created:
			return XsodConstants.ORDER_STATUS_onDelivery;
		case XsodConstants.ORDER_STATUS_onDelivery:
			return XsodConstants.ORDER_STATUS_deliverd;
		case XsodConstants.ORDER_STATUS_deliverd:
		case XsodConstants.ORDER_STATUS_canceled:
			// Finished and cancelled orders come back unchanged, so repeated calls leave them as
			// they are.
			return status;
		default:
			throw new Exception("不明な注文ステータスです。status=" + status);
		}
	}

	/**
	 * 注文をIDのマップにする。
	 * @param orderList 注文リスト
	 * @return ID→注文
	 * @throws Exception 例外
	 */
	public static Map<Integer, XsodOrder> toOrderMap(List<XsodOrder> orderList) throws Exception {
		// The list order is kept. A repeated ID keeps its first position but takes the later
		// order.
		Map<Integer, XsodOrder> orderMap = new LinkedHashMap<>();
		for (XsodOrder order : orderList) {
			orderMap.put(order.getDataId(), order);
		}
		return orderMap;
	}

	/**
	 * 注文セッションをIDのマップにする。
	 * @param orderSessionList 注文セッションリスト
	 * @return ID→注文セッション
	 * @throws Exception 例外
	 */
	public static Map<Integer, XsodOrderSession> toOrderSessionMap(List<XsodOrderSession> orderSessionList) throws Exception {
		// The list order is kept. A repeated ID keeps its first position but takes the later
		// session.
		Map<Integer, XsodOrderSession> orderSessionMap = new LinkedHashMap<>();
		for (XsodOrderSession orderSession : orderSessionList) {
			orderSessionMap.put(orderSession.getDataId(), orderSession);
		}
		return orderSessionMap;
	}

	// ---------------------------------------------------------------- 画像

	/**
	 * 商品画像のディレクトリ（アプリケーションの data/marchandise_iamge、無ければ作る）。<br>
	 * Web 側（Wbs1ServerUtil#getmMarchandiseIamgeDir）が商品画像を置くディレクトリと同じ。
	 * @return ディレクトリ
	 * @throws Exception 例外
	 */
	public static File getImageDir() throws Exception {
		String filePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + "marchandise_iamge");
		File dir = new File(filePath);
		// The directory is created if missing, on every call.
		BsFileUtil.mkdirs(dir);
		return dir;
	}

	/**
	 * 商品画像ディレクトリ直下のファイルの一覧（ディレクトリは含まない）。
	 * @return URIエンティティリスト（名前・サイズ等の属性付き）
	 * @throws Exception 例外
	 */
	public static List<XfilUriEntity> getUriEntityList() throws Exception {
		List<Path> pathList = new ArrayList<>();
		File[] files = getImageDir().listFiles();
		// listFiles gives null when the path is not a readable directory; the result is then an
		// empty list.
		if (files != null) {
			for (File file : files) {
				// Subdirectories are skipped, so only plain files in the top level are listed.
				if (file.isFile()) {
					pathList.add(file.toPath());
				}
			}
		}
		return XfilUtil.createUriEntityList(pathList, true);
	}

	/**
	 * 警告をログに出す。
	 * @param message メッセージ
	 */
	public static void warn(String message) {
		BsLogUtil.warning(message);
	}
}
