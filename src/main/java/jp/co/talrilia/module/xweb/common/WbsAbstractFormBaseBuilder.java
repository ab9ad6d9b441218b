/*
 * Assembles a form panel as an HTML string by calling overridable getters in a fixed order. The
 * order is a row holding icon and title, a horizontal rule, an optional description, the fields, a
 * spacer, the controls and an optional footer. Every base getter except getHorizontalrule returns
 * null, so subclasses supply the content by overriding them. After assembly the whole buffer is
 * optionally wrapped in a form, then in a left-aligned inline-block div, and finally in a centered
 * div that ends up outermost.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.css.common.CssConstants;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

public class WbsAbstractFormBaseBuilder extends BsLoggableObject {
	/**
	 * Supplied by the constructor; used for every div here and handed to createHorizontalrule.
	 */
	protected XwebHtmlBuilder htmlBuilder;
	
	// コンストラクタ
	public WbsAbstractFormBaseBuilder(XwebHtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * <form></form>タグを自動的に作成するか
	 */
	public boolean formTagEnabled = false;
	
	/**
	 * Debug?
	 */
	public boolean isDebug = false;

	//テンプレートメソッド群
	/**
	 * 出力文字列の作成
	 * 
	 * @throws Exception
	 */
	public String build() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className }));

		String icon = getIcon();
		// Parts that may be null go through BsStringUtil.append, since StringBuilder.append would
		// write the text null for them.
		BsStringUtil.append(sb, icon);

		String title = getTitle();
		BsStringUtil.append(sb, title);
		sb.append(htmlBuilder.div_end());

		// 水平線
		String horizontalrule = getHorizontalrule();
		BsStringUtil.append(sb, horizontalrule);

		String description = getDescription();
		// The description and its 1rem spacer appear only when the description is non-empty.
		if (BsStringUtil.isEmpty(description) == false) {
			sb.append(description);
			sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
		}

		String fileds = getFileds();
		BsStringUtil.append(sb, fileds);
	
		// This spacer is always added, even when fields and controls are both null.
		createRowSpace(sb);

		String controls = getControls();
		BsStringUtil.append(sb, controls);

		String footer = getFooter();
		// A footer gets its own spacer before it; without a footer nothing follows the controls.
		if (BsStringUtil.isEmpty(footer) == false) {
			createRowSpace(sb);
			BsStringUtil.append(sb, footer);
		}
		
		// Form wrapping happens before the two divs, so the form ends up inside them.
		if(formTagEnabled){
			fromTag(sb);
		}
		
		// parentDiv1 runs first and so becomes the inner div; parentDiv2 then wraps it, giving a
		// centered div around a left-aligned one.
		parentDiv1(sb);
		parentDiv2(sb);
		return sb.toString();
	}

	/**
	 * アイコンタグを取得.
	 * 
	 * @return WebIcon文字列
	 * @throws Exception
	 */
	public String getIcon() throws Exception {
		String icon = null;

		return icon;
	}

	/**
	 * タイトルの取得
	 * 
	 * @throws Exception
	 */
	public String getTitle() throws Exception {

		String title = null;

		return title;
	}

	/**
	 * 水平線を取得.
	 * 
	 * @return horizontalrule文字列
	 * @throws Exception
	 */
	public String getHorizontalrule() throws Exception {

		// Calls the shared XwebHtmlBuilder instance, passing this object's own htmlBuilder to it.
		return XwebHtmlBuilder.getInstance().createHorizontalrule(htmlBuilder);
	}

	/**
	 * 説明文を取得.
	 * 
	 * @return 説明文
	 * @throws Exception
	 */
	public String getDescription() throws Exception {

		String description = null;

		return description;
	}

	/**
	 * フィールド項目を取得.
	 * 
	 * @return フィールド要素
	 * @throws Exception
	 */
	public String getFileds() throws Exception {

		String fileds = null;

		return fileds;
	}

	

	/**
	 * デフォルトの行間スペースの挿入
	 * 
	 * @throws Exception
	 */
	public void createRowSpace(StringBuilder sb) throws Exception {
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
	}

	/**
	 * コントロール部品を取得.
	 * 
	 * @return コントロール要素
	 * 
	 * @throws Exception
	 */
	public String getControls() throws Exception {

		String controls = null;

		return controls;
	}

	/**
	 * フッター部分を取得.
	 * 
	 * @return フッター要素
	 * 
	 * @throws Exception
	 */
	public String getFooter() throws Exception {
		String footer = null;

		return footer;
	}

	/**
	 * フォームタグで囲む
	 * 
	 * @throws Exception
	 */
	public void fromTag(StringBuilder sb) throws Exception {
		// Takes the buffer's current content, clears the buffer and puts back the form-wrapped
		// version, so the same sb reference stays valid for the later wrapping steps.
		StringBuilder form = HtmlUtil2.form(getFormName(),sb.toString());
		BsStringUtil.clear(sb);
		sb.append(form);
	}

	public String getFormName() throws Exception {
		// Subclasses may override this; HtmlUtil2.form still sets the element id to form1
		// regardless.
		return "form1";
	}

	/**
	 * 左寄せ親要素で囲む。(<div style="text-align: left"> </div>)
	 * 
	 * @throws Exception
	 */
	public void parentDiv1(StringBuilder sb) throws Exception {

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		StringBuilder style = new StringBuilder();
		style.append(CssUtil.createProperty(CssConstants.CssProperty.text_align, "left"));
		style.append(CssUtil.createProperty(CssConstants.CssProperty.display, "inline-block"));

		if (isDebug) {
			style.append(CssUtil.createProperty(CssConstants.CssProperty.background_color, "azure"));
		}

		globalAttribute.style = style.toString();

		// Inserting the opening tag at position 0 and appending the closing tag wraps everything
		// built so far.
		sb.insert(0, htmlBuilder.div_start(globalAttribute, true));
		sb.append(htmlBuilder.div_end());

	}

	/**
	 * センター寄せ親要素で囲む。(<div style="text-align: center"> </div>)
	 * 
	 * @throws Exception
	 */
	public void parentDiv2(StringBuilder sb) throws Exception {

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

		StringBuilder style = new StringBuilder();
		style.append(CssUtil.createProperty(CssConstants.CssProperty.text_align, "center"));

		if (isDebug) {
			style.append(CssUtil.createProperty(CssConstants.CssProperty.background_color, "yellow"));
		}

		globalAttribute.style = style.toString();

		sb.insert(0, htmlBuilder.div_start(globalAttribute, true));
		sb.append(htmlBuilder.div_end());

	}

}
