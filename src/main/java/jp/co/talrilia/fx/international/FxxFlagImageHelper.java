/*
 * Loads PNG images from classpath resources and caches each one in a static map keyed by the name
 * it was requested with. getImageByLangCode maps a language code to a country code through a
 * lazily built table, getImageByIsoCode turns that country code into a "<code>.png" file name, and
 * getImage does the lookup, loading and caching. The resource path has no leading slash, so
 * getResourceAsStream resolves "resources/shiny/..." relative to this class's package. A missing
 * resource is logged and returned as null, and it is never cached, so it is searched for again on
 * every call.
 */
package jp.co.talrilia.fx.international;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsISO;

/**
 ****************************************************************************************************
 ****************************************************************************************************
 ****************************************************************************************************
 */
public class FxxFlagImageHelper {
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * Do nothing.
	 * 
	 * @throws Exception 例外.
	 */
	private FxxFlagImageHelper() throws Exception {

	}

	// ====================================================================================================
	/**
	 * 画像ファイルをキャッシュ.
	 */
	private static Map<String, Image> imageMap = new HashMap<String, Image>();

	/**
	 * 言語コードと国コードの対応表.
	 */
	private static Map<String, String> langMap;

	// ====================================================================================================
	/**
	 * ファイルパスから画像を作成.
	 * 
	 * <p>
	 * 画像ファイルの基準位置は「resources/shiny/」とする.<br>
	 * ここから相対的にファイルパスを指定すること.<br>
	 * 
	 * @param fileName ファイル名.
	 * @return 画像.
	 * @throws Exception 例外.
	 */
	public static Image getImage(String fileName) throws Exception {
		// 画像ファイルをキャッシュ.
		Image image = imageMap.get(fileName);
		// A cache hit returns the same Image instance to every caller, so callers share it.
		if (image != null) {
			return image;
		}

		// ファイルパスを作成.
		// 画像ファイルの基準位置は「resources/shiny/」とする.
		String filePath = new StringBuilder("resources/shiny/").append(fileName).toString();
		
		// 画像を作成.
		InputStream is = FxxFlagImageHelper.class.getResourceAsStream(filePath);
		// A missing resource leaves imageMap unchanged and gives the caller null, which each
		// caller must handle.
		if (is == null) {
			BsLogUtil.warning(new StringBuilder()
					.append("Not found. filePath=").append(filePath)
					.toString());
			return null;
		}

		// Only images that actually loaded reach the cache, keyed by the bare fileName and not the
		// prefixed path.
		image = new Image(is);

		// キャッシュに保存.
		imageMap.put(fileName, image);

		return image;
	}

	// ====================================================================================================
	/**
	 * 国コードで画像を取得.
	 * 
	 * @param iso3166Alpha2 ISO 3166 Alpha2コード.	このコードをファイル名として画像ファイルを取得する.
	 * @return 画像.
	 * @throws Exception 例外.
	 */
	public static Image getImageByIsoCode(String iso3166Alpha2) throws Exception {
		// ファイル名を決定.
		String fileName = new StringBuilder().append(iso3166Alpha2).append(".png").toString();
		
		// 画像を取得.
		Image image = getImage(fileName);
		
		// For example, the code "ab" becomes "ab.png" and then "resources/shiny/ab.png". A null
		// code is appended as the text "null", so the lookup is for "null.png".
		return image;
	}

	// ====================================================================================================
	/**
	 * 言語コードから画像を取得する.
	 * 
	 * @param iso639Code ISO 639言語コード.
	 * @return 画像.
	 * @throws Exception 例外.
	 */
	public static Image getImageByLangCode(String iso639Code) throws Exception {
		// 言語コードと国コードの対応表を作成.
		if (langMap == null) {
			// The table is built on the first call and reused afterwards. It holds four entries:
			// English, Japanese, Chinese and Korean, mapped to the United States, Japan, China and
			// Korea.
			langMap = new HashMap<String, String>();
			langMap.put(BsISO.ISO_639.English.code, BsISO.ISO_3166_1.UnitedStates.alpha2);
			langMap.put(BsISO.ISO_639.Japanese.code, BsISO.ISO_3166_1.Japan.alpha2);
			langMap.put(BsISO.ISO_639.Chinese.code, BsISO.ISO_3166_1.China.alpha2);
			langMap.put(BsISO.ISO_639.Korean.code, BsISO.ISO_3166_1.Korea.alpha2);
		}

		// 言語コードに対する国コードを取得し、画像を取得.
		String iso3166Alpha2 = langMap.get(iso639Code);
		// Any language outside the table gives a null country code. That null then goes through
		// getImageByIsoCode as "null.png" instead of stopping here.
		return getImageByIsoCode(iso3166Alpha2);
	}
}
