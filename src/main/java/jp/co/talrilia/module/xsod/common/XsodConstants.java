/*
 * Shared constants for the module: encoding, table names, supported languages and default
 * language, screen sizes, the fallback image name, order status codes, desktop modes and display
 * modes. ORDER_STATUS_null and ORDER_STATUS_preparation both equal 1, so a stored status of 1
 * cannot tell them apart. ORDER_STATUSES lists the six codes 1 to 6 and leaves out canceled (9),
 * so a filter built on it skips canceled orders.
 */
package jp.co.talrilia.module.xsod.common;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.util.BsISO.ISO_639;

/**
 * final with a private constructor, so the class is neither subclassed nor instantiated and serves
 * only as a holder of static values.
 */
public final class XsodConstants {

	private XsodConstants(){
	}

	/** encode */
	public static final String enc = BsCharsetNames.UTF_8.value;

	// ---------------table name
	public static final String TBNM_xsod_calling = "xsod_calling";
	public static final String TBNM_xsod_category = "xsod_category";
	public static final String TBNM_xsod_merchandise = "xsod_merchandise";
	public static final String TBNM_xsod_merchandise_word = "xsod_merchandise_word";
	public static final String TBNM_xsod_order = "xsod_order";
	public static final String TBNM_xsod_order_session = "xsod_order_session";
	public static final String TBNM_xsod_sales = "xsod_sales";
	public static final String TBNM_xsod_sales_detail = "xsod_sales_detail";
	public static final String TBNM_xsod_file = "xsod_file";

	public static final String CODE_name = "name";
	public static final String CODE_description = "description";

	/** languages */
	public static final ISO_639[] langArray = {//
			ISO_639.Japanese, ISO_639.English, ISO_639.Chinese, ISO_639.Korean, //
	};

	/** default language */
	public static final String defaultLang1 = ISO_639.Japanese.code;

	/**
	 * 画面サイズ(幅, 高さ)
	 */
	public static final int[] SIZE_2736x1824 = { 2736, 1824 };

	/**
	 * 画面サイズ(幅, 高さ)
	 */
	public static final int[] SIZE_1920x1200 = { 1920, 1200 };

	/**
	 * 画面サイズ(幅, 高さ)
	 */
	public static final int[] SIZE_1920x1080 = { 1920, 1080 };

	/**
	 * 画面サイズ(幅, 高さ)
	 */
	public static final int[] SIZE_1280x800 = { 1280, 800 };

	// --------------------------------------------------------

	/** default image file name */
	public static final String FIEL_no_image = "no_image.png";

	// --------------------------------------------------------

	/** 注文：登録 */
	public static final short ORDER_STATUS_null = 1;
	/** 注文：準備中 */
	public static final short ORDER_STATUS_preparation = 1;
	/** 注文：注文確定(キッチン表示) */
	public static final short ORDER_STATUS_orderd = 2;
	/** 注文：調理中(キッチン表示) */
	public static final short ORDER_STATUS_creating = 3;
	/** 注文：調理済(テーブル表示) */
	public static final short ORDER_STATUS_created = 4;
	/** 注文：配送中 */
	public static final short ORDER_STATUS_onDelivery = 5;
	/** 注文：配送済 */
	public static final short ORDER_STATUS_deliverd = 6;
	/** 注文：キャンセル */
	public static final short ORDER_STATUS_canceled = 9;

	/** 注文：有効な状態の一覧 */
	public static final short[] ORDER_STATUSES = { //
			XsodConstants.ORDER_STATUS_preparation, //
			XsodConstants.ORDER_STATUS_orderd, //
			XsodConstants.ORDER_STATUS_creating, //
			XsodConstants.ORDER_STATUS_created, //
			XsodConstants.ORDER_STATUS_onDelivery, //
			XsodConstants.ORDER_STATUS_deliverd, //
	};

	// --------------------------------------------------------

	/** desktop_mode：キッチン */
	public static final String DESKTOP_MODE_kitchen = "K";
	/** desktop_mode：テーブル */
	public static final String DESKTOP_MODE_table = "T";
	/** desktop_mode：サイネージ */
	public static final String DESKTOP_MODE_signage = "S";

	// --------------------------------------------------------

	public static final String FN_selfy = "selfy.xml";

	public static final int DISP_MODE_1 = 1;
	public static final int DISP_MODE_2 = 2;

}
