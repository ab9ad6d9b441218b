/*
 * Builds an HTML definition list from key/value entries, writing one dt and dd pair per entry,
 * each pair wrapped in a div. create first computes the dt and dd attributes from the public
 * settings and stores them in fields, and then writes the list. create_L2, dt_start and dd_start
 * read those fields, so they reflect the configured styles only during or after a create call.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

/**
 * HTML DL タグ生成
 *
 */
public class HtmlDlCreator extends BsLoggableObject {
	private HtmlBuilder htmlBuilder;

	/** dlClass */
	public String dlClass;

	/** dtClass */
	public String dtClass;

	/** dt_horizonalAlignment */
	public int dtHorizonalAlignment;

	/** dt_fontSize */
	public double dtFontSizeRem = 1.0;

	/** dt_color */
	public String dtColor;

	/** dt_after */
	public String dtAfter;

	/** ddClass */
	public String ddClass;

	/** dd_fontSize */
	public double ddFontSizeRem = dtFontSizeRem;

	/** dd_color */
	public String ddColor;

	/** dtSameWidth */
	public boolean dtSameWidth;

	/**
	 * Rebuilt on every create call and read by dt_start; both attribute fields hold the settings
	 * as of the latest create.
	 */
	private HtmlGlobalAttribute globalAttribute_dt;

	private HtmlGlobalAttribute globalAttribute_dd;
	/**
	 * コンストラクタ
	 */
	public HtmlDlCreator() {
		super();
		setHtmlBuilder(HtmlBuilder.getInstance());
	}

	/**
	 * @param htmlBuilder htmlBuilder
	 */
	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * HTML作成
	 * @param collection collection
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	public String create(Collection<? extends AbstractMap.SimpleEntry> collection) throws Exception {
		CssBuiler cssBuiler = new CssBuiler();
		//----------------------------------
		// DT
		//----------------------------------
		globalAttribute_dt = new HtmlGlobalAttribute();
		globalAttribute_dt.clazz = dtClass;

		// css build
		if (dtSameWidth) {
			// For equal dt widths, the width is the longest key plus dtAfter, counted in
			// characters, times dtFontSizeRem. Keys Name and Address with dtAfter ':' at the
			// default 1.0 give max(5, 8) = 8, so the width is 8.0rem, and an empty collection
			// gives 0.0rem. The collection is iterated here and again when writing, so it must be
			// iterable more than once.
			double dtWidthSize = 0;
			int dtAfterSize = BsStringUtil.length(dtAfter);
			for (AbstractMap.SimpleEntry entry : collection) {
				Object key = entry.getKey();
				double bodyWidthSize = BsStringUtil.length(BsStringUtil.toString(key)) + dtAfterSize;
				dtWidthSize = Math.max(dtWidthSize, bodyWidthSize);
			}
			dtWidthSize = dtWidthSize * dtFontSizeRem;
			cssBuiler.width(dtWidthSize + "rem");
		}
		// Only alignment values 4 and 0 add a text-align; any other value leaves the dt without
		// one.
		if (dtHorizonalAlignment == 4
			|| dtHorizonalAlignment == 0) {
			cssBuiler.text_align(CssUtil.toAlign(dtHorizonalAlignment));
		}
		cssBuiler.font_size(dtFontSizeRem + "rem");
		if (!BsStringUtil.isEmpty(dtColor)) {
			cssBuiler.color(dtColor);
		}
		globalAttribute_dt.style = cssBuiler.build();

		//----------------------------------
		// DD
		//----------------------------------
		globalAttribute_dd = new HtmlGlobalAttribute();
		globalAttribute_dd.clazz = ddClass;

		// css build
		cssBuiler.clear();
		// The builder that served dt is cleared just above so no dt property carries into dd.
		// ddFontSizeRem took dtFontSizeRem's 1.0 when the object was built, so changing
		// dtFontSizeRem later does not change the dd size.
		cssBuiler.font_size(ddFontSizeRem + "rem");
		if (!BsStringUtil.isEmpty(ddColor)) {
			cssBuiler.color(ddColor);
		}
		globalAttribute_dd.style = cssBuiler.build();

		//----------------------------------
		// create body
		//----------------------------------
		StringBuilder sb = new StringBuilder();
		sb.append(dl_start());
		// Each entry becomes one div holding its dt and dd, all between the dl tags.
		for (AbstractMap.SimpleEntry entry : collection) {
			sb.append(htmlBuilder.div_start());
			sb.append(create_L2(entry));
			sb.append(htmlBuilder.div_end());
		}
		sb.append(htmlBuilder.dl_end());
		return sb.toString();
	}

	/**
	 * HTML作成
	 * @param entrys entrys
	 * @return HTMLソース
	 * @throws Exception Throws Exception.
	 */
	public String create(AbstractMap.SimpleEntry... entrys) throws Exception {
		// The array is wrapped as a list and handed to the collection overload.
		return create(Arrays.asList(entrys));
	}

	/**
	 * DT
	 * @param entry SimpleEntry
	 * @return HTML
	 * @throws Exception Throws Exception.
	 */
	protected String create_L2(AbstractMap.SimpleEntry entry) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(dt_start());
		{
			String dtValue = BsStringUtil.toString(entry.getKey());
			// dtAfter follows only a non-empty key, so an empty key yields an empty dt with no
			// suffix; an empty value likewise yields an empty dd.
			if (!BsStringUtil.isEmpty(dtValue)) {
				sb.append(dtValue);
				if (!BsStringUtil.isEmpty(dtAfter)) {
					sb.append(dtAfter);
				}
			}
		}
		sb.append(htmlBuilder.dt_end());
		sb.append(dd_start());
		{
			String ddValue = BsStringUtil.toString(entry.getValue());
			if (!BsStringUtil.isEmpty(ddValue)) {
				sb.append(ddValue);
			}
		}
		sb.append(htmlBuilder.dd_end());
		return sb.toString();
	}

	/**
	 * dl_start
	 * @return dl_start
	 * @throws Exception Throws Exception.
	 */
	protected String dl_start() throws Exception {
		return htmlBuilder.dl_start(dlClass);
	}

	/**
	 * @return dt_start
	 * @throws Exception Throws Exception.
	 */
	protected String dt_start() throws Exception {
		return htmlBuilder.dt_start(globalAttribute_dt);
	}

	/**
	 * @return dd_start
	 * @throws Exception Throws Exception.
	 */
	protected String dd_start() throws Exception {
		return htmlBuilder.dd_start(globalAttribute_dd);
	}
}
