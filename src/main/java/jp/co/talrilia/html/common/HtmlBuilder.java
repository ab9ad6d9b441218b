/*
 * Builds HTML markup as strings: each method returns one tag, one start or end tag, or a small
 * element with its content, and the caller joins the pieces in document order. Most attributes
 * take one path: toAttributeList flattens an HtmlGlobalAttribute into an ordered HtmlTagAttribute
 * list, tag methods append their own entries, toAttributeText escapes and joins them, and tagStart
 * wraps the text in angle brackets. The table-cell, image, frame, font and body methods write
 * their attribute text directly instead. Every line break comes from appLineSep, so the lineSep
 * and lineSepEnabled fields of the instance from getInstance are shared by all its callers. Start
 * and end tags come from separate methods, so callers must pair each _start with its _end.
 */
package jp.co.talrilia.html.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.talrilia.activation.BsMimeUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlConstants.DivAttribute;
import jp.co.talrilia.html.common.HtmlConstants.FrameTarget;
import jp.co.talrilia.html.common.HtmlConstants.HtmlAlign;
import jp.co.talrilia.html.common.HtmlConstants.HtmlButtonType;
import jp.co.talrilia.html.common.HtmlConstants.HtmlInputType;
import jp.co.talrilia.html.common.HtmlConstants.HtmlSpecialCharacter;
import jp.co.talrilia.html.common.HtmlConstants.HtmlTag;
import jp.co.talrilia.html.util.HtmlUtil;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Its only mutable fields are the two line-separator settings, so one instance can produce many
 * documents in turn, provided they all want the same line breaks.
 */
public class HtmlBuilder extends BsLoggableObject{

	/**
	 * The nested holder class is initialised only when getInstance first reads it. The JVM runs
	 * class initialisation once, so every call returns the same instance without explicit locking.
	 */
	private static final class SingletonHolder{
		private static final HtmlBuilder instance = new HtmlBuilder();
	}

	public static HtmlBuilder getInstance(){
		return SingletonHolder.instance;
	}





	/**
	 * The text that appLineSep returns. It is public and mutable, so assigning it, for example to
	 * a CR LF pair, changes the line breaks in all later output from the shared instance.
	 */
	public String lineSep = "\n";

	/**
	 * When false, appLineSep returns an empty string. That turns off at once every lineFeed flag
	 * and every fixed line break in this class, while the tags themselves stay the same.
	 */
	protected boolean lineSepEnabled = true;

	/**
	 * Codes read by docType. Only HTML40_FRAMESET selects a different doctype; HTML32 and every
	 * other int fall to the default branch.
	 */
	public static final int HTML32 = 1;
	public static final int HTML40_FRAMESET = 2;
	/**
	 * The two texts toOnOfｆ returns, used as the value of the autocomplete attribute.
	 */
	public static final String on = "on";
	public static final String off = "off";

	public boolean isLineSepEnabled(){
		return lineSepEnabled;
	}

	public void setLineSepEnabled(boolean lineSepEnabled) {
		this.lineSepEnabled = lineSepEnabled;
	}

	/**
	 * 改行を返す。
	 * @return
	 */
	public String appLineSep(){
		// Every lineFeed flag in this class ends up here, so disabling separators also removes the
		// trailing breaks after end tags, inputs and meta tags.
		if (lineSepEnabled) {
			return lineSep;
		}
		return "";
	}

	/**
	 * 属性文字列を返す。
	 * @param name
	 * @param value 属性値文字列。
	 * @return name="value"
	 */
	public String toAttributeText(String name, Object value) {
		// A null value produces the bare name, which is how an attribute with no value is written.
		// Otherwise the value's toString is escaped with escapeHtml4 before quoting, so a value
		// a<b&c is written as a&lt;b&amp;c and a double quote inside it cannot close the
		// attribute. The name itself is appended without escaping.
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if (value != null) {
			sb.append("=");
			String strValue = value.toString();
			sb.append(BsStringUtil.doubleQuotation(StringEscapeUtils.escapeHtml4(strValue)));
		}
		return sb.toString();
	}

	/**
	 * 属性文字列を返す。
	 * @param tagAttribute
	 * @return name="value"
	 */
	public String toAttributeText(HtmlTagAttribute tagAttribute) {
		// The value is turned into a String first, so a number such as an Integer size of 20 is
		// written as 20 inside the quotes; the key is passed on as it stands.
		String strValue = BsStringUtil.toString(tagAttribute.getValue());
		return toAttributeText(tagAttribute.getKey(), strValue);
	}

	/**
	 * 属性文字列を返す。
	 * @param tagAttributes
	 * @return name="value" name="value" ・・・・・・・・・・・
	 */
	public String toAttributeText(HtmlTagAttribute ... tagAttributes){
		StringBuilder sb = new StringBuilder();
		// Attributes are written in array order. Any that render as empty text are skipped, and
		// the helper call puts a single separator before each attribute after the first, giving
		// the name="value" name="value" form the doc shows.
		for (int i = 0; i < tagAttributes.length; i++) {
			HtmlTagAttribute tagAttribute = tagAttributes[i];
			String attrib = toAttributeText(tagAttribute);
			if (!BsStringUtil.isEmpty(attrib)) {
				BsStringUtil.appendCaseOfTestDataNotEmpty(sb, sb, ' ');
				sb.append(attrib);
			}
		}
		return sb.toString();

	}

	/**
	 * 属性文字列を返す。
	 * @param tagAttributeCollection
	 * @return name="value" name="value" ・・・・・・・・・・・
	 */
	public String toAttributeText(Collection<? extends HtmlTagAttribute> tagAttributeCollection){
		// Copies the collection into an array in its iteration order, so the output follows the
		// order in which callers built the list. Calling size() on a null collection throws
		// NullPointerException, so callers pass an empty list rather than null.
		HtmlTagAttribute[] tagAttributes = tagAttributeCollection.toArray(new HtmlTagAttribute[tagAttributeCollection.size()]);
		return toAttributeText(tagAttributes);
	}


	/**
	 * Returns a new, modifiable ArrayList even for a null argument, because most callers go on to
	 * append tag-specific attributes to it. Fields that BsStringUtil.isEmpty reports as empty are
	 * left out; the rest are added in the fixed order of the fields clazz, style, id, title, lang,
	 * dir and autocapiralize.
	 */
	public List<HtmlTagAttribute> toAttributeList(HtmlGlobalAttribute globalAttribute){

		List<HtmlTagAttribute> tagAttributeList = new ArrayList<HtmlTagAttribute>();

		if (globalAttribute == null) {
			return tagAttributeList;
		}

		if (!BsStringUtil.isEmpty(globalAttribute.clazz)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.class_.value, globalAttribute.clazz));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.style)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.style.value, globalAttribute.style));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.id)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.id.value, globalAttribute.id));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.title)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.title.value, globalAttribute.title));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.lang)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.lang.value, globalAttribute.lang));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.dir)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.dir.value, globalAttribute.dir));
		}
		if (!BsStringUtil.isEmpty(globalAttribute.autocapiralize)) {
			tagAttributeList.add(new HtmlTagAttribute(HtmlConstants.GlobalAttribute.autocapiralize.value, globalAttribute.autocapiralize));
		}
		// Custom data attributes follow the fixed fields in collection order. Each name goes
		// through HtmlUtil.toCustomDataAttributeName and each value through toValueString, and
		// unlike the fixed fields their values are not checked for emptiness.
		if (!BsCollectionUtil.isEmpty(globalAttribute.dataAttributeCollection)) {
			for(HtmlCustomDataAttribute dataAttribute : globalAttribute.dataAttributeCollection){
				tagAttributeList.add(new HtmlTagAttribute(HtmlUtil.toCustomDataAttributeName(dataAttribute.name), dataAttribute.toValueString()));
			}
		}

		//タグ属性順にすること。
		return tagAttributeList;

	}

	/**
	 * 属性文字列を返す。
	 * @throws Exception
	 */
	public String toAttributeText(HtmlGlobalAttribute globalAttribute) throws Exception{
		// Flattens and renders in one step. A null argument gives an empty string, because
		// toAttributeList returns an empty list and the join loop then has nothing to write.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		return toAttributeText(tagAttributeList);
	}

	/**
	 * Covers only the six common fields; autocapiralize and data attributes stay unset. Arguments
	 * the delegate finds empty are dropped, so unused positions add nothing to the output.
	 */
	public List<HtmlTagAttribute> toAttributeList(String id, String clazz, String style, String title, String lang, String dir){
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = id;
		globalAttribute.clazz = clazz;
		globalAttribute.style = style;
		globalAttribute.title = title;
		globalAttribute.lang = lang;
		globalAttribute.dir = dir;
		return toAttributeList(globalAttribute);
	}

	/**
	 * Returns the holder without rendering it, so a caller can still set further fields, such as
	 * data attributes, before passing it to a tag method.
	 */
	public HtmlGlobalAttribute toGlobalAttribute(String id, String clazz, String style, String title, String lang, String dir) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = id;
		globalAttribute.clazz = clazz;
		globalAttribute.style = style;
		globalAttribute.title = title;
		globalAttribute.lang = lang;
		globalAttribute.dir = dir;
		return globalAttribute;
	}

	/**
	 * The shorter globalAttributes overloads below pass null for their trailing positions and end
	 * here. The result is bare attribute text without a tag, suitable for tagStart's String
	 * parameter.
	 */
	public String globalAttributes(String id, String clazz, String style, String title, String lang, String dir) throws Exception{
		HtmlGlobalAttribute globalAttribute = toGlobalAttribute(id, clazz, style, title, lang, dir);
		return toAttributeText(globalAttribute);
	}

	/**
	 * 属性文字列を返す。
	 * @param id
	 * @param clazz
	 * @param style
	 * @param title
	 * @param lang
	 * @return
	 * @throws Exception
	 */
	public String globalAttributes(String id, String clazz, String style, String title, String lang) throws Exception{
		return globalAttributes(id, clazz, style, title, lang, null);
	}

	/**
	 * 属性文字列を返す。
	 * @param id
	 * @param clazz
	 * @param style
	 * @return
	 * @throws Exception
	 */
	public String globalAttributes(String id, String clazz, String style) throws Exception{
		return globalAttributes(id, clazz, style, null, null);
	}

	/**
	 * 属性文字列を返す。
	 * @param id
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String globalAttributes(String id, String clazz) throws Exception{
		return globalAttributes(id, clazz, null);
	}


	/**
	 * 属性リストに属性を追加する。
	 * @param tagAttributeList
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	public void addTagAttribute(List<HtmlTagAttribute> tagAttributeList, String name, Object value) throws Exception{
		// Adds the attribute only when BsStringUtil.isEmpty rejects the value, so an optional
		// string attribute disappears instead of being written as name="". The caller's list is
		// changed in place. Attributes that carry no value, such as disabled, are added with add
		// directly instead.
		if (!BsStringUtil.isEmpty(value)) {
			tagAttributeList.add(new HtmlTagAttribute(name, value));
		}
	}


	/**
	 * タグ開始の文字列を返す。
	 * @param tagName
	 * @param attribute タグ属性文字列。　key="value"形式のセット。
	 * @param lineFeed
	 * @return <tagName attributes>
	 *
	 */
	public String tagStart(String tagName, String attribute, boolean lineFeed){
		// Every start tag ends up here. The attribute text is inserted verbatim after a single
		// space and is not escaped at this point, so it should come from toAttributeText. For
		// example, tagName div with attribute text id="m" and lineFeed true gives <div id="m">
		// followed by appLineSep().
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append(tagName);
		if (!BsStringUtil.isEmpty(attribute)) {
			sb.append(" ");
			sb.append(attribute);
		}
		sb.append(">");
		if (lineFeed) {
			sb.append(appLineSep());
		}
		return sb.toString();
	}

	/**
	 * タグ開始の文字列を返す。
	 * @param tagName
	 * @param tagAttributeCollection tagAttribute Collection。　key="value"形式のセット。
	 * @param lineFeed
	 * @return <tagName attributes>
	 *
	 */
	public String tagStart(String tagName, Collection<? extends HtmlTagAttribute> tagAttributeCollection, boolean lineFeed){

		// A null or empty collection leaves attribute null, so the result is the bare <tagName>;
		// only a non-empty collection is rendered.
		String attribute = null;
		if (!BsCollectionUtil.isEmpty(tagAttributeCollection)) {
			attribute = toAttributeText(tagAttributeCollection);
		}
		return tagStart(tagName, attribute, lineFeed);

	}

	/**
	 * タグ開始の文字列を返す。
	 * @param tag
	 * @param tagAttributeCollection tagAttribute Collection。　key="value"形式のセット。
	 * @param lineFeed
	 * @return <tagName attributes>
	 *
	 */
	public String tagStart(HtmlTag tag, Collection<? extends HtmlTagAttribute> tagAttributeCollection, boolean lineFeed){
		// The enum constant's name() is used as the tag text, so HtmlTag constants must be spelled
		// exactly like the lowercase tag names; for example HtmlTag.div gives <div>.
		return tagStart(tag.name(), tagAttributeCollection, lineFeed);
	}

	/**
	 *
	 * @param tagName
	 * @param lineFeed
	 * @param tagAttributes
	 * @return
	 * @throws Exception
	 */
	public String tagStart(String tagName, boolean lineFeed, HtmlTagAttribute ... tagAttributes) throws Exception{
		// Renders the varargs attributes in the order given, which suits one-off tags such as the
		// option lines in datalist.
		String tagAttributesText = toAttributeText(tagAttributes);
		return tagStart(tagName, tagAttributesText, lineFeed);
	}

	/**
	 * タグ文字列を返す。
	 * @param tagName
	 * @param globalAttribute
	 * @param lineFeed
	 * @return
	 */
	public String tagStart(String tagName, HtmlGlobalAttribute globalAttribute, boolean lineFeed) {
		// Flattens the global attributes first. A null holder yields an empty list, which the
		// collection overload turns into a bare start tag.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		return tagStart(tagName, tagAttributeList, lineFeed);
	}

	public String tagStart(HtmlTag tag, HtmlGlobalAttribute globalAttribute, boolean lineFeed) {
		return tagStart(tag.name(), globalAttribute, lineFeed);
	}

	/**
	 *
	 * @param tag
	 * @param globalAttribute
	 * @return
	 */
	public String tagStart(HtmlTag tag, HtmlGlobalAttribute globalAttribute) {
		// Defaults lineFeed to false. Several specific start methods default to true instead, for
		// example div_start(Collection).
		return tagStart(tag.name(), globalAttribute, false);
	}

	public String tagStart(String tagName, boolean lineFeed) {
		// The typed local picks the HtmlGlobalAttribute overload. A plain null literal would be
		// ambiguous, because overloads taking a String, a Collection and an HtmlGlobalAttribute
		// all fit this position. The result is the bare tag, for example <br> for br.
		HtmlGlobalAttribute globalAttribute = null;
		return tagStart(tagName, globalAttribute , lineFeed);
	}

	public String tagStart(HtmlTag tag, boolean lineFeed) {
		return tagStart(tag.name(), lineFeed);
	}

	/**
	 * タグ終了文字列を返す
	 * @param tagName
	 * @param lineFeed
	 * @return
	 */
	public String tagEnd(String tagName, boolean lineFeed){
		// End tags never carry attributes. lineFeed only decides whether appLineSep is appended,
		// so tagEnd("td", true) gives </td> followed by the separator.
		StringBuilder sb = new StringBuilder();
		sb.append("</");
		sb.append(tagName);
		sb.append(">");
		if (lineFeed) {
			sb.append(appLineSep());
		}
		return sb.toString();
	}
	public String tagEnd(HtmlTag tag, boolean lineFeed){
		return tagEnd(tag.name(), lineFeed);
	}

	/**
	 *
	 * @param lineFeed
	 * @return
	 */
	public String html_start(boolean lineFeed) {
		return tagStart(HtmlTag.html, lineFeed);
	}

/**
	 *
	 * @return
	 */
	public String html_end() {
		// Always adds the separator after </html>, whatever lineFeed was passed to html_start.
		return tagEnd(HtmlTag.html, true);
	}

	/**
	 *
	 * @param content
	 * @param lineFeed
	 * @return
	 */
	public String html(String content, boolean lineFeed){

		// The content is written as given, without encoding, between the start tag and an end tag
		// that is followed by the separator.
		StringBuilder sb = new StringBuilder();
		sb.append(html_start(lineFeed));
		BsStringUtil.append(sb, content);
		sb.append(html_end());
		return sb.toString();

	}

	/**
	 * divタグ開始の文字列を返す
	 * @param tagAttributeCollection
	 * @return
	 * @throws Exception
	 */
	public String div_start(Collection<HtmlTagAttribute> tagAttributeCollection, boolean lineFeed) throws Exception {
		return tagStart(HtmlTag.div, tagAttributeCollection, lineFeed);
	}

	/**
	 *
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String div_start(HtmlGlobalAttribute globalAttribute, boolean lineFeed) throws Exception {
		return tagStart(HtmlTag.div, globalAttribute, lineFeed);
	}

	/**
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String div_start(String clazz, boolean lineFeed) throws Exception {
		// Sets only the class field; every other global field stays unset and is dropped during
		// rendering.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return div_start(globalAttribute, lineFeed);
	}

	public String div_start(boolean lineFeed, Collection classNameCollection) throws Exception{
		// BsStringUtil.toSsv joins the collection's elements into one class value, so several
		// names end up in a single class attribute.
		return div_start(BsStringUtil.toSsv(classNameCollection), lineFeed);
	}

	/**
	 *
	 * @param classNameCollection
	 * @return
	 * @throws Exception
	 */
	public String div_start(Collection classNameCollection) throws Exception{
		return div_start(true, classNameCollection);
	}

	/**
	 *
	 * @param lineFeed
	 * @param classNames
	 * @return
	 * @throws Exception
	 */
	public String div_start(boolean lineFeed, Object ... classNames) throws Exception{
		// Arrays.asList wraps the varargs array as a fixed-size list view without copying it.
		return div_start(lineFeed, Arrays.asList(classNames));
	}

	/**
	 *
	 * @param classNames
	 * @return
	 * @throws Exception
	 */
	public String div_start(String ... classNames) throws Exception{
		// A String[] is already an Object[], so Java passes it as the varargs array itself instead
		// of wrapping it in a one-element array. Each class name therefore stays a separate
		// element; div_start("a", "b") joins two names.
		return div_start(true, classNames);
	}


	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public String div_start() throws Exception {
		// The typed null avoids ambiguity among the div_start overloads whose first parameter is a
		// Collection, an HtmlGlobalAttribute or a String. The result is a bare <div> with no line
		// break.
		HtmlGlobalAttribute globalAttribute = null;
		return div_start(globalAttribute, false);
	}

	/**
	 * divタグ終了の文字列を返す
	 * @return
	 */
	public String div_end() {
		// Always followed by appLineSep, so a div closes its line even when its start tag did not.
		return tagEnd(HtmlTag.div, true);
	}

	/**
	 * divタグの文字列を返す
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String div(HtmlGlobalAttribute globalAttribute) throws Exception{
		// Produces an empty element: no break after the start tag, one after the end tag. For
		// example, a class x gives <div class="x"></div> and then the separator.
		StringBuilder sb = new StringBuilder();
		sb.append(div_start(globalAttribute, false));
		sb.append(div_end());
		return sb.toString();
	}

	/**
	 * divタグの文字列を返す
	 * @return
	 * @throws Exception
	 */
	public String div(Object ... classNames) throws Exception {
		// Same shape as the method above, built from class names; the start tag is written without
		// a line break.
		StringBuilder sb = new StringBuilder();
		sb.append(div_start(false, classNames));
		sb.append(div_end());
		return sb.toString();
	}

	/**
	 * divで囲んだ文字列を返す
	 * @param content
	 * @param align
	 * @param marginPx
	 * @return
	 * @throws Exception
	 */
	public StringBuilder div(String content, HtmlAlign align, int marginPx) throws Exception {
		// A marginPx above zero becomes an inline style built by CssUtil.createProperty from
		// margin and, for 8, the text 8px. Zero or a negative value leaves style unset. A non-null
		// align is added after the global attributes, using the enum names of DivAttribute.align
		// and the given HtmlAlign. The content is inserted raw, and this overload returns the
		// StringBuilder itself.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		if (marginPx > 0) {
			globalAttribute.style = CssUtil.createProperty("margin", "" + marginPx + "px") ;
		}
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		if (align != null) {
			tagAttributeList.add(new HtmlTagAttribute(DivAttribute.align.name(), align.name()));
		}
		StringBuilder sb = new StringBuilder();
		sb.append(div_start(tagAttributeList, true));	//Collection化以降、HtmlGlobalAttributeの値は設定してあること。
		BsStringUtil.append(sb, content);
		sb.append(div_end());
		return sb;
	}

	/**
	 * formタグ開始文字列を返す。
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @param globalAttribute
	 * @param name
	 * @param action
	 * @param method
	 * @param enctype 属性値文字列。
	 * @param target
	 * @param autocomplete
	 * @return
	 * @throws Exception
	 */
	public String form_start(HtmlGlobalAttribute globalAttribute, String name, String action, String method, String enctype, String target, boolean autocomplete) throws Exception {
		// Attributes are written in the order global fields, name, action, method, enctype,
		// target, autocomplete. Each optional string is dropped when empty.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		addTagAttribute(tagAttributeList, "name", name);
		addTagAttribute(tagAttributeList, "action", action);
		addTagAttribute(tagAttributeList, "method", method);
		// An explicit enctype is always written. Without one, a method of post in any letter case
		// adds the fixed default string, while get or an empty method adds no enctype at all.
		if (BsStringUtil.isEmpty(enctype)) {
			//未設定の場合。
			if ("post".equalsIgnoreCase(method)) {
				//デフォルト値を設定する。
				tagAttributeList.add(new HtmlTagAttribute("enctype", "application/x-www-form-url-encoded"));
			}
		}
		else {
			//設定値。
			tagAttributeList.add(new HtmlTagAttribute("enctype", enctype));
		}

		addTagAttribute(tagAttributeList, "target", target);
		// Written only when the flag is true, using the on/off text for the flag. false adds
		// nothing, which leaves the browser's default behaviour.
		if (autocomplete) {
			tagAttributeList.add(new HtmlTagAttribute("autocomplete", toOnOfｆ(autocomplete)));
		}

		StringBuilder sb = new StringBuilder();
		// The form start is always followed by appLineSep(), unlike label_start and span_start,
		// which end without a break.
		sb.append(tagStart(HtmlTag.form.name(), tagAttributeList, true));
		return sb.toString();
	}

	public String form_start(String name, String action, String method, String enctype) throws Exception {
		// Passes no global attributes, no target and autocomplete false. The shorter overloads
		// below narrow this further by passing null for action and enctype.
		return form_start(null, name, action, method, enctype, null, false);
	}

	/**
	 * formタグ開始文字列を返す。
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @param name
	 * @param method
	 * @param enctype 属性値文字列。
	 * @return
	 * @throws Exception
	 */
	public String form_start(String name, String method, String enctype) throws Exception {
		return form_start(name, null, method, enctype);
	}

	/**
	 * formタグ開始文字列を返す。
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @param name
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public String form_start(String name, String method) throws Exception {
		return form_start(name, method, null);
	}

	/**
	 * formタグ終了文字列を返す。
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @return
	 */
	public String form_end() {
		return tagEnd(HtmlTag.form, true);
	}

	/**
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @param globalAttribute
	 * @param for_
	 * @return
	 * @throws Exception
	 */
	public String label_start(HtmlGlobalAttribute globalAttribute,String for_) throws Exception{
		// for_ is added after the global attributes and dropped when empty. The start tag has no
		// break, so label text can follow on the same line; label_end adds the break.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		addTagAttribute(tagAttributeList, "for", for_);
		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.label.name(), tagAttributeList, false));
		return sb.toString();
	}

	public String label_end() {
		return tagEnd(HtmlTag.label, true);
	}

	/**
	 * spanタグ開始の文字列を返す
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public StringBuilder span_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		// Returns the builder rather than a String, so span can append the content and the end tag
		// to the same buffer.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.span.name(), tagAttributeList, false));
		return sb;
	}

	/**
	 * spanタグ終了の文字列を返す
	 * 戻り値のString.valueOf()を呼び出さないこと。
	 * @return
	 */
	public String span_end(boolean lineFeed) {
		return tagEnd(HtmlTag.span, lineFeed);
	}
	public String span_end() {
		return span_end(false);
	}


	/**
	 * spanで囲んだ文字列を返す
	 * @param globalAttribute
	 * @param content
	 * @param doEncode
	 * @return
	 * @throws Exception
	 */
	public String span(HtmlGlobalAttribute globalAttribute, String content, boolean doEncode) throws Exception {
		StringBuilder sb = span_start(globalAttribute);
		// The content goes through encode, so doEncode false inserts it raw. The end tag adds no
		// break, which keeps the span inline.
		sb.append(encode(content, doEncode));
		sb.append(span_end());
		return sb.toString();
	}

	/**
	 * spanで囲んだ文字列を返す
	 * @param content
	 * @param doEncode
	 * @return
	 * @throws Exception
	 */
	public String span(String content, boolean doEncode) throws Exception {
		return span(null, content, doEncode);
	}

	/**
	 * inputタグ属性リストに属性を追加する。
	 * @param type
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param disabled
	 * @param readonly
	 * @param multiple
	 * @param pattern
	 * @param placeholder
	 * @param list
	 * @param autocomplete
	 * @return
	 * @throws Exception
	 */
	public List<HtmlTagAttribute> toInputAttributeList(String type, String name, Object value,  int size, int maxLength, boolean disabled, boolean readonly, boolean multiple, String pattern, String placeholder, String list, String autocomplete) throws Exception{

		// type is added first and without any check, so every rendered input lists its type before
		// the other input attributes; the rest follow in a fixed order.
		List<HtmlTagAttribute> tagAttributeList = new ArrayList<HtmlTagAttribute>();

		tagAttributeList.add(new HtmlTagAttribute("type", type));

		if (!BsStringUtil.isEmpty(name)) {
			tagAttributeList.add(new HtmlTagAttribute("name", name));
		}

		// Only a null value is skipped. An empty string still produces value="", unlike name and
		// the trailing strings, which are dropped when empty.
		if(value != null){
			String strValue = BsStringUtil.toString(value);
			tagAttributeList.add((new HtmlTagAttribute("value", strValue)));
		}

		// Sizes of zero or less count as unset, so callers pass -1 to omit them. For example, size
		// 20 with maxLength 0 gives size="20" and no maxlength.
		if (size > 0) {
			tagAttributeList.add(new HtmlTagAttribute("size", size));
		}
		if (maxLength > 0) {
			tagAttributeList.add(new HtmlTagAttribute("maxlength", maxLength));
		}

		// The three flags are added with a null value, so they carry no value of their own, and
		// they appear only when true.
		if (disabled) {
			tagAttributeList.add(new HtmlTagAttribute("disabled", null));
		}
		if (readonly) {
			tagAttributeList.add(new HtmlTagAttribute("readonly", null));
		}
		if (multiple) {
			tagAttributeList.add(new HtmlTagAttribute("multiple", null));
		}
		addTagAttribute(tagAttributeList, "pattern", pattern);
		addTagAttribute(tagAttributeList, "placeholder", placeholder);
		addTagAttribute(tagAttributeList, "list", list);
		addTagAttribute(tagAttributeList, "autocomplete", autocomplete);

		//タグ属性順にすること。
		return tagAttributeList;

	}

	/**
	 * デフォルト値の多いtoInputAttributeList()を呼び出す。
	 */
	public List<HtmlTagAttribute> toInputAttributeList(String type, String name, Object value,  boolean disabled) throws Exception{
		// The -1 sizes fail the > 0 checks, so this overload renders only type, name, value and
		// the optional disabled flag.
		int size = -1;
		int maxLength = -1;
		boolean readonly = false;
		boolean multiple = false;
		String pattern = null;
		String placeholder = null;
		String list = null;
		String autocomplete = null;
		return toInputAttributeList(type, name, value, size, maxLength, disabled, readonly, multiple, pattern, placeholder, list, autocomplete);
	}

	/**
	 * inputタグの文字列を返す
	 * @param tagAttributeCollection
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String input(Collection<? extends HtmlTagAttribute> tagAttributeCollection, String script) throws Exception{

		// Starts with "<input " including its trailing space, so an empty collection gives <input
		// >. The script text is appended raw after the attributes, which lets callers add event
		// handlers, and it is not escaped. The tag is always followed by appLineSep().
		StringBuilder sb = new StringBuilder();
		sb.append("<input ");
		sb.append(toAttributeText(tagAttributeCollection));	//Collection化以降、HtmlGlobalAttributeの値は設定してあること。
		if (!BsStringUtil.isEmpty(script)) {
			BsStringUtil.appendCaseOfTestDataNotEmpty(sb, sb, ' ');
			sb.append(script);
		}
		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * inputタグの文字列を返す
	 * @param globalAttribute
	 * @param inputType
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param disabled
	 * @param readonly
	 * @param multiple
	 * @param pattern
	 * @param placeholder
	 * @param list
	 * @param autocomplete
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String input(HtmlGlobalAttribute globalAttribute, HtmlInputType inputType, String name, Object value, int size, int maxLength, boolean disabled, boolean readonly, boolean multiple, String pattern, String placeholder, String list, String autocomplete, String script) throws Exception{

		// The global attributes come first and the input attributes are appended to that list, so
		// the output reads, for example, class, id, type, name, value. inputType must not be null,
		// because its value field is read.
		List<HtmlTagAttribute> tagAttributeList1 = toAttributeList(globalAttribute);
		List<HtmlTagAttribute> tagAttributeList2 = toInputAttributeList(inputType.value, name, value, size, maxLength, disabled, readonly, multiple, pattern, placeholder, list, autocomplete);
		tagAttributeList1.addAll(tagAttributeList2);

		return input(tagAttributeList1, script);

	}


	/**
	 * inputタグの文字列を返す
	 * @param inputType
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param disabled
	 * @param multiple
	 * @param clazz
	 * @param pattern
	 * @param autocomplete
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String input(HtmlInputType inputType, String name, Object value, int size, int maxLength, boolean disabled,boolean multiple, String clazz, String pattern, String autocomplete, String script) throws Exception{

		// Exposes only the class field. readonly, placeholder and list are fixed off; the overload
		// below also fixes autocomplete to null.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		boolean readonly = false;
		String placeholder = null;
		String list = null;
		return input(globalAttribute, inputType, name, value, size, maxLength, disabled, readonly, multiple, pattern, placeholder, list, autocomplete, script);

	}

	/**
	 * inputタグの文字列を返す
	 * @param inputType
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param disabled
	 * @param multiple
	 * @param clazz
	 * @param pattern
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String input(HtmlInputType inputType, String name, Object value, int size, int maxLength, boolean disabled, boolean multiple, String clazz, String pattern, String script) throws Exception {
		String autocomplete = null;
		return input(inputType, name, value, size, maxLength, disabled, multiple, clazz, pattern, autocomplete, script);
	}

	/**
	 * hiddenの文字列を返す
	 * @param name
	 * @param value
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String hidden(String name, Object value, String id) throws Exception{

		// The id travels as a global attribute, so it comes before type in the output. disabled is
		// fixed to false, and a null value leaves out the value attribute.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = id;
		List<HtmlTagAttribute> tagAttributeList1 = toAttributeList(globalAttribute);
		boolean disabled = false;
		List<HtmlTagAttribute> tagAttributeList2 = toInputAttributeList(HtmlInputType.hidden.value, name, value, disabled);
		tagAttributeList1.addAll(tagAttributeList2);

		return input(tagAttributeList1, null);
	}

	/**
	 * hiddenの文字列を返す
	 * @param name
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String hidden(String name, Object value) throws Exception{
		String id = null;
		return hidden(name, value, id);
	}

	/**
	 * text fieldタグの文字列を返す
	 *
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param disabled
	 * @param clazz
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String textField(String name, Object value, int size, int maxLength, boolean disabled, String clazz, String script) throws Exception{
		// input already ends with appLineSep and one more is appended here, so with separators
		// enabled a text field is followed by two of them.
		boolean multiple = false;
		String pattern = null;
		StringBuilder sb = new StringBuilder();
		sb.append(input(HtmlInputType.text, name, value, size, maxLength, disabled, multiple, clazz, pattern, script));
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * text fieldタグの文字列を返す
	 *
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @param clazz
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String textField(String name, Object value, int size, int maxLength, String clazz, String script) throws Exception{
		return textField(name, value, size, maxLength, false, clazz, script);
	}

	/**
	 * text fieldタグの文字列を返す
	 *
	 * @param name
	 * @param value
	 * @param size
	 * @param maxLength
	 * @return
	 * @throws Exception
	 */
	public String textField(String name, Object value, int size, int maxLength) throws Exception{
		return textField(name, value, size, maxLength, null, null);
	}

	/**
	 * text fieldタグの文字列を返す
	 * @param name
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String textField(String name, Object value) throws Exception{
		// -1 for both size and maxLength means neither attribute is written.
		return textField(name, value, -1, -1);
	}

	/**
	 * type属性がbutton || submit || reset
	 * inputTagの文字列を返す
	 * @param globalAttribute
	 * @param inputType
	 * @param name
	 * @param value
	 * @param disabled
	 * @param script
	 * @return
	 */
	public String inputButton(HtmlGlobalAttribute globalAttribute , HtmlInputType inputType, String name, Object value, boolean disabled, String script) throws Exception {
		// The type comes from inputType.value, so the same method produces button, submit and
		// reset inputs depending on the constant passed.
		List<HtmlTagAttribute> tagAttributeList1 = toAttributeList(globalAttribute);
		List<HtmlTagAttribute> tagAttributeList2 = toInputAttributeList(inputType.value, name, value, disabled);
		tagAttributeList1.addAll(tagAttributeList2);

		return input(tagAttributeList1, script);
	}

	/**
	 * type属性がbutton || submit || reset
	 * inputTagの文字列を返す
	 * @param inputType
	 * @param name
	 * @param value
	 * @param disabled
	 * @param clazz
	 * @param script
	 * @return
	 */
	public String inputButton(HtmlInputType inputType, String name, Object value, boolean disabled, String clazz, String script) throws Exception{

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;

		return inputButton(globalAttribute, inputType, name, value, disabled, script);

	}

	/**
	 * type属性がbutton || submit || reset
	 * inputTagの文字列を返す
	 * @param inputType
	 * @param name
	 * @param value
	 * @param clazz
	 * @param script
	 * @return
	 */
	public String inputButton(HtmlInputType inputType, String name, Object value, String clazz, String script) throws Exception {
		return inputButton(inputType, name, value, false, clazz, script);
	}

	/**
	 * textarea 文字列を返す
	 * @param tagAttributeCollection
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String textArea(Collection<? extends HtmlTagAttribute> tagAttributeCollection, String script, String value) throws Exception{

		// Opens like input but closes the element. The value is HTML-encoded with HtmlUtil.encode
		// and placed between the tags; an empty value leaves the body empty. </textarea> and a
		// separator end the output.
		StringBuilder sb = new StringBuilder();
		sb.append("<textarea ");
		sb.append(toAttributeText(tagAttributeCollection));	//Collection化以降、HtmlGlobalAttributeの値は設定してあること。
		if (!BsStringUtil.isEmpty(script)) {
			BsStringUtil.appendCaseOfTestDataNotEmpty(sb, sb, ' ');
			sb.append(script);
		}
		sb.append(">");
		sb.append(appLineSep()); //直後の改行はブラウザに無視される。
		if (!BsStringUtil.isEmpty(value)) {
			sb.append(HtmlUtil.encode(value));
		}
		sb.append(tagEnd(HtmlTag.textarea, true));

		return sb.toString();

	}

	/**
	 *
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param cols
	 * @param rows
	 * @param maxlength
	 * @param disabled
	 * @param readonly
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String textArea(HtmlGlobalAttribute globalAttribute, String name, String value, int cols, int rows, int maxlength, boolean disabled, boolean readonly, String script) throws Exception {
		// Flattens the global attributes into a new list, so this overload never changes a list
		// that the caller owns.
		return textArea(toAttributeList(globalAttribute), name, value, cols, rows, maxlength, disabled, readonly, script);
	}

	/**
	 * textarea 文字列を返す。tagAttributeList（グローバル属性などを設定済み）に name 以下の属性を追加する。
	 * @param tagAttributeList
	 * @param name
	 * @param value
	 * @param cols
	 * @param rows
	 * @param maxlength
	 * @param disabled
	 * @param readonly
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String textArea(List<HtmlTagAttribute> tagAttributeList, String name, String value, int cols, int rows, int maxlength, boolean disabled, boolean readonly, String script) throws Exception {

		// Appends to the list it receives, so reusing one list for two text areas would carry the
		// first one's name and sizes into the second. Sizes are written only above zero: cols 40
		// with rows 0 gives cols="40" and no rows.
		addTagAttribute(tagAttributeList, "name", name);
		if (cols > 0) {
			addTagAttribute(tagAttributeList, "cols", cols);
		}
		if (rows > 0) {
			addTagAttribute(tagAttributeList, "rows", rows);
		}
		if (maxlength > 0) {
			addTagAttribute(tagAttributeList, "maxlength", maxlength);
		}
		if (disabled) {
			tagAttributeList.add(new HtmlTagAttribute("disabled", null));
		}
		if (readonly) {
			tagAttributeList.add(new HtmlTagAttribute("readonly", null));
		}
		return textArea(tagAttributeList, script, value);
	}

	/**
	 * textarea 文字列を返す
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param columnCount 重要：最初の改行を含む文字数。
	 * @param rowCount 値：	改行で区切った行数。
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String textArea(HtmlGlobalAttribute globalAttribute, String name, String value, int columnCount, int rowCount, String script) throws Exception{
		// maxlength -1 and both flags false leave those attributes out.
		return textArea(globalAttribute, name, value, columnCount, rowCount, -1, false,false,  script);
	}

	/**
	 * 必須2引数のみ。
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param columnCount
	 * @param rowCount
	 * @return
	 * @throws Exception
	 */
	public String textArea(HtmlGlobalAttribute globalAttribute, String name, String value, int columnCount, int rowCount) throws Exception{
		return textArea(globalAttribute, name, value, columnCount, rowCount, null);
	}

	/**
	 * inputTagの文字列を返す
	 * @param globalAttribute
	 * @param type
	 * @param name
	 * @param value
	 * @param disabled
	 * @param checked
	 * @param script タグの属性で表現できないスクリプトを渡す。<input type="text" value="あああ" script>
	 * @return
	 * @throws Exception
	 */
	public String checkBoxAbstract(HtmlGlobalAttribute globalAttribute, String type, String name, Object value, boolean disabled, boolean checked, String script) throws Exception{
		// checked is appended after type, name, value and disabled, and then the global attributes
		// are placed in front, giving for example id, type, name, value, checked. The type string
		// decides whether the result is a check box or a radio button.
		List<HtmlTagAttribute> tagAttributeList1 = toAttributeList(globalAttribute);
		List<HtmlTagAttribute> tagAttributeList2 = toInputAttributeList(type, name, value, disabled);
		if (checked) {
			tagAttributeList2.add(new HtmlTagAttribute("checked", null));
		}
		tagAttributeList1.addAll(tagAttributeList2);
		return input(tagAttributeList1, script);
	}

	/**
	 * inputTagの文字列を返す
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param disabled
	 * @param checked
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String checkBox(HtmlGlobalAttribute globalAttribute, String name, Object value, boolean disabled, boolean checked, String script) throws Exception{
		// Passes HtmlInputType.checkbox.value as the type string for checkBoxAbstract.
		return checkBoxAbstract(globalAttribute, HtmlInputType.checkbox.value, name, value, disabled, checked, script);
	}

	/**
	 * inputTagの文字列を返す
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param disabled
	 * @param checked
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String radioButton(HtmlGlobalAttribute globalAttribute, String name, Object value, boolean disabled, boolean checked, String script) throws Exception{
		// Same path as checkBox with the radio type. Buttons in one group share the same name, and
		// at most one should be passed checked true.
		return checkBoxAbstract(globalAttribute, HtmlInputType.radio.value, name, value, disabled, checked, script);
	}

	/**
	 * fileタグの文字列を返す
	 * @param globalAttribute
	 * @param name
	 * @param value
	 * @param size
	 * @param disabled
	 * @param multiple
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String file(HtmlGlobalAttribute globalAttribute, String name, Object value, int size, boolean disabled, boolean multiple, String script) throws Exception{

		// The text-only options are fixed off. As with textField, one more separator follows the
		// one input writes.
		int maxLength = -1;
		boolean readonly = false;
		String pattern = null;
		String placeholder = null;
		String list = null;
		String autocomplete = null;

		StringBuilder sb = new StringBuilder();
		sb.append(input(globalAttribute, HtmlInputType.file, name, value, size, maxLength, disabled, readonly, multiple, pattern, placeholder, list, autocomplete, script));
		sb.append(appLineSep());
		return sb.toString();

	}

	public String file(String name, Object value, int size, boolean disabled, boolean multiple, String clazz, String script) throws Exception{
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return file(globalAttribute, name, value, size, disabled, multiple, script);
	}

	/**
	 * hタグの文字列を返す。
	 * @param globalAttribute
	 * @param size
	 * @param text
	 * @return
	 * @throws Exception
	 */
	public String h(HtmlGlobalAttribute globalAttribute, int size, String text) throws Exception{
		// The level is concatenated without a range check, so size 2 gives <h2>...</h2> and any
		// int produces an h tag with that number. The text is always HTML-encoded, and only the
		// end tag is followed by a separator.
		StringBuilder sb = new StringBuilder(tagStart("h" + size, globalAttribute, false));
		sb.append(HtmlUtil.encode(text));
		sb.append(tagEnd("h" + size, true));
		return sb.toString();
	}

	/**
	 * hタグの文字列を返す。
	 * @param size
	 * @param text
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String h(int size, String text, String clazz) throws Exception{
		// globalAttribute stays null unless a class is given, and the start tag then has no
		// attributes.
		HtmlGlobalAttribute globalAttribute = null;
		if (!BsStringUtil.isEmpty(clazz)) {
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = clazz;
		}
		return h(globalAttribute, size, text);
	}

	/**
	 * hタグの文字列を返す。
	 * @param size
	 * @param text
	 * @return
	 * @throws Exception
	 */
	public String h(int size, String text) throws Exception{
		return h(size, text, null);
	}

	/**
	 * 文字列化・エンコード（必要に応じて）する。
	 * @param value
	 * @param doEncode
	 * @return
	 * @throws Exception
	 */
	public String encode(Object value, boolean doEncode) throws Exception {
		// Converts any object to text first, so a number can be passed as content. Encoding is
		// optional, which lets callers insert markup they have already built.
		String str = BsStringUtil.toString(value);
		if (doEncode) {
			str = HtmlUtil.encode(str);
		}
		return str;
	}

	/**
	 * pタグの文字列を返す。
	 * @param globalAttribute
	 * @param content
	 * @param doEncode
	 * @param lineFeed
	 * @return
	 * @throws Exception
	 */
	public String p(HtmlGlobalAttribute globalAttribute, Object content, boolean doEncode, boolean lineFeed) throws Exception{
		// The start tag never has a break; lineFeed applies only after the end tag. For example,
		// content Hi with lineFeed true gives <p>Hi</p> followed by the separator.
		StringBuilder sb = new StringBuilder(tagStart(HtmlTag.p, globalAttribute, false));
		sb.append(encode(content, doEncode));
		sb.append(tagEnd(HtmlTag.p, lineFeed));
		return sb.toString();
	}

	public String p(Object content, boolean doEncode, boolean lineFeed) throws Exception{
		String clazz = null;
		return p(null, content, doEncode, lineFeed);
	}

	public String p(Object content, boolean doEncode) throws Exception{
		String clazz = null;
		return p(null, content, doEncode, false);
	}

	/**
	 * aタグ開始文字列を返す。
	 * @param tagAttributeList
	 * @param href
	 * @param target
	 * @return
	 * @throws Exception
	 */
	public String a_start(List<HtmlTagAttribute> tagAttributeList, String href, String target) throws Exception{

		// Adds href and then target to the caller's list in place, after whatever attributes it
		// already holds.
		if (!BsStringUtil.isEmpty(href)) {
			tagAttributeList.add(new HtmlTagAttribute("href", href));
		}
		if (!BsStringUtil.isEmpty(target)) {
			tagAttributeList.add(new HtmlTagAttribute("target", target));
			// A target equal to _blank in any letter case also gets rel="noopener noreferrer", so
			// the opened page gets neither a window.opener reference nor the referrer. Other
			// targets get no rel.
			if (FrameTarget._blank.name().equalsIgnoreCase(target)){
				tagAttributeList.add(new HtmlTagAttribute("rel", "noopener noreferrer"));
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.a.name(), tagAttributeList, false));
		return sb.toString();
	}


	public String a_start(HtmlGlobalAttribute globalAttribute, String href, String target) throws Exception{
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		return a_start(tagAttributeList, href, target);
	}

	public String a_start(String href, String clazz, String target) throws Exception{
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return a_start(globalAttribute, href, target);
	}

	/**
	 * aタグ終了文字列を返す。
	 */
	public String a_end(){
		// No break after </a>, so links can sit inside running text.
		return tagEnd(HtmlTag.a, false);
	}

	/**
	 * aタグの文字列を返す。
	 * @param globalAttribute
	 * @param href
	 * @param text
	 * @param target
	 * @return
	 * @throws Exception
	 */
	public String a(HtmlGlobalAttribute globalAttribute, String href, String text, String target) throws Exception{
		// The link text is HTML-encoded and left out when empty. For example, a("/x", "Go") gives
		// <a href="/x">Go</a>, since the null class is dropped.
		StringBuilder sb = new StringBuilder(a_start(globalAttribute, href, target));
		if (!BsStringUtil.isEmpty(text)) {
			sb.append(HtmlUtil.encode(text));
		}
		sb.append(a_end());
		return sb.toString();
	}

	/**
	 * aタグの文字列を返す。
	 * @param href
	 * @param text
	 * @param clazz
	 * @param target
	 * @return
	 * @throws Exception
	 */
	public String a(String href, String text, String clazz, String target) throws Exception{
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return a(globalAttribute, href, text, target);
	}

	/**
	 * aタグの文字列を返す。
	 * @param href
	 * @param text
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String a(String href, String text, String clazz) throws Exception{
		return a(href, text, clazz, null);
	}

	public String a(String href, String text) throws Exception{
		return a(href, text, null);
	}

	/**
	 * selectタグの文字列を返す。
	 * @param globalAttribute
	 * @param name
	 * @param optionCollection Entry(value, strValue)
	 * @param selectedValue
	 * @param onChange
	 * @return
	 * @throws Exception
	 */
	public String select(HtmlGlobalAttribute globalAttribute, String name, Collection<? extends Entry> optionCollection, Object selectedValue, String onChange) throws Exception{
		// Flattens the global attributes into a new list before the list overload appends name and
		// onchange to it.
		return select(toAttributeList(globalAttribute), name, optionCollection, selectedValue, onChange);
	}

	/**
	 * selectタグの文字列を返す。tagAttributeList（グローバル属性などを設定済み）に name 以下の属性を追加する。
	 * @param tagAttributeList
	 * @param name
	 * @param optionCollection Entry(value, strValue)
	 * @param selectedValue
	 * @param onChange
	 * @return
	 * @throws Exception
	 */
	public String select(List<HtmlTagAttribute> tagAttributeList, String name, Collection<? extends Entry> optionCollection, Object selectedValue, String onChange) throws Exception{

		// Adds to the caller's list in place: name first, then the onChange script as the onchange
		// attribute.
		if (!BsStringUtil.isEmpty(name)) {
			tagAttributeList.add(new HtmlTagAttribute("name", name));
		}
		if (!BsStringUtil.isEmpty(onChange)) {
			tagAttributeList.add(new HtmlTagAttribute("onchange", onChange));
		}

		StringBuilder sb = new StringBuilder();
		// The select start tag and every option end tag are followed by a separator, so each
		// option sits on its own line when separators are enabled.
		sb.append(tagStart(HtmlTag.select.name(), tagAttributeList, true)); //Collection化以降、HtmlGlobalAttributeの値は設定してあること。

		// Computed once before the loop. Only the first option whose key matches is marked, so
		// duplicate keys cannot both be selected, and -1 leaves every option unselected.
		int selectedIndex = getIndex(optionCollection, selectedValue);

		// The counter starts at -1 and is incremented first in each pass, so it matches the
		// positions getIndex counts.
		int i = -1;	//pre increment.
		for (Entry mapEntry : optionCollection) {

			i++;
			sb.append("<" + HtmlTag.option);

			// An empty key leaves out the value attribute, in which case a browser submits the
			// option's text instead. Keys and labels are both HTML-encoded.
			if (!BsStringUtil.isEmpty(mapEntry.getKey())) {
				sb.append(" value=" + BsStringUtil.doubleQuotation(HtmlUtil.encode(BsStringUtil.toString(mapEntry.getKey()))));
			}
			// For example, options (1, Jan) and (2, Feb) with selectedValue 2 give index 1, so
			// only the Feb option is written as selected.
			if (i == selectedIndex) {
				sb.append(" selected");
			}

			sb.append(">");

			if (!BsStringUtil.isEmpty(mapEntry.getValue())) {
				sb.append(HtmlUtil.encode(BsStringUtil.toString(mapEntry.getValue())));
			}
			sb.append(tagEnd(HtmlTag.option, true));

		}

		sb.append(tagEnd(HtmlTag.select, true));
		return sb.toString();

	}

	public int getIndex(Collection<? extends Entry> optionCollection, Object value) throws Exception {

		// Compares string forms, so an Integer 2 matches a key "2". The scan stops at the first
		// match and returns -1 when nothing matches or the collection is empty.
		String valueString = BsStringUtil.toString(value);
		int i = -1;	//pre increment.
		for (Entry mapEntry : optionCollection) {
			i++;
			String keyString = BsStringUtil.toString(mapEntry.getKey());
			if (BsStringUtil.equals(keyString, valueString)) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * A fresh, empty holder yields an empty modifiable list, which the list overload then extends
	 * with name and onchange.
	 */
	public String select(String name, List<? extends Entry<String, String>> optionList, String selectedValue, String onChange) throws Exception{
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		return select(globalAttribute, name, optionList, selectedValue, onChange);
	}

	/**
	 * tableタグ開始Stringを返す。
	 * @param globalAttribute
	 * @param width
	 * @param height
	 * @param border
	 * @param cellSpacing
	 * @param cellPadding
	 * @param bgColor
	 * @return
	 * @throws Exception
	 */
	public String table_start(HtmlGlobalAttribute globalAttribute, String width, String height, int border, int cellSpacing, int cellPadding, String bgColor) throws Exception{

		// Builds the attribute text directly, each piece starting with its own space. border,
		// cellspacing and cellpadding are written for zero and above, so 0 is kept and -1 omits
		// them; width, height and bgColor are dropped when empty. These values are quoted with
		// doubleQuotation but not passed through escapeHtml4.
		StringBuilder sb = new StringBuilder();

		if (globalAttribute != null) {
			String globalAttributes = toAttributeText(globalAttribute);	//Collection化以降、HtmlGlobalAttributeの値は設定してあること。
			BsStringUtil.appendCaseOfTestDataNotEmpty(sb, globalAttributes, BsStringUtil.SPACE_STR + globalAttributes);
		}

		if(!BsStringUtil.isEmpty(width)) {
			sb.append(" width=" + BsStringUtil.doubleQuotation(width));
		}
		if(!BsStringUtil.isEmpty(height)) {
			sb.append(" height=" + BsStringUtil.doubleQuotation(height));
		}
		if(border >= 0) {
			sb.append(" border=" + BsStringUtil.doubleQuotation(border));
		}
		if(cellSpacing >= 0) {
			sb.append(" cellspacing=" + BsStringUtil.doubleQuotation(cellSpacing));
		}
		if(cellPadding >= 0) {
			sb.append(" cellpadding=" + BsStringUtil.doubleQuotation(cellPadding));
		}
		if (!BsStringUtil.isEmpty(bgColor)) {
			sb.append(" bgcolor=" + BsStringUtil.doubleQuotation(bgColor));
		}

		return tagStart(HtmlTag.table.name(), sb.toString(), true);

	}

	/**
	 * tableタグ開始Stringを返す。
	 * @param globalAttribute
	 * @param width
	 * @param height
	 * @return
	 * @throws Exception
	 */
	public String table_start(HtmlGlobalAttribute globalAttribute, String width, String height) throws Exception{
		// The -1 codes and null color leave border, spacing, padding and bgcolor out.
		return table_start(globalAttribute, width, height, -1, -1, -1, null);
	}

	/**
	 * tableタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String table_start(HtmlGlobalAttribute globalAttribute) throws Exception{
		return table_start(globalAttribute, null, null);
	}

	/**
	 * tableタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String table_start() throws Exception{
		HtmlGlobalAttribute globalAttribut = null;
		return table_start(globalAttribut, null, null);
	}

	/**
	 * tableタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String table_end() throws Exception{
		return tagEnd(HtmlTag.table, true);
	}


	/**
	 * theadタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String thead_start() throws Exception{
		// Takes no attributes; the bare <thead> is followed by a separator.
		return tagStart(HtmlTag.thead, true);
	}

	/**
	 * theadタグ終了Stringを返す。
	 * @return
	 */
	public String thead_end(){
		return tagEnd(HtmlTag.thead, true);
	}


	/**
	 * tbodyタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tbody_start(HtmlGlobalAttribute globalAttribute) throws Exception{
		// A null holder, as tbody_start() passes, gives the bare <tbody>.
		return tagStart(HtmlTag.tbody.name(), globalAttribute, true);
	}

	public String tbody_start() throws Exception{
		return tbody_start(null);
	}

	/**
	 * tbodyタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tbody_end() throws Exception{
		return tagEnd(HtmlTag.tbody, true);
	}

	/**
	 * trタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tr_start(String clazz) throws Exception{
		// A null class leaves the holder empty, so tr_start() gives a bare <tr> followed by the
		// separator.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return tagStart(HtmlTag.tr.name(), globalAttribute, true);
	}

	public String tr_start() throws Exception{
		return tr_start(null);
	}

	/**
	 * trタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tr_end() throws Exception{
		return tagEnd(HtmlTag.tr, true);
	}


	/**
	 * th・tdタグ共通部分の文字列を返す。
	 * @param tagName
	 * @param globalAttribute
	 * @param rowSpan
	 * @param colSpan
	 * @param hAlign 0:center 4:right
	 * @param vAlign 1:top 3:bottom
	 * @param width
	 * @param height
	 * @param bgColor
	 * @return
	 * @throws Exception
	 */
	public String th_td_common(
			String tagName, HtmlGlobalAttribute globalAttribute, int rowSpan, int colSpan, int hAlign, int vAlign,
			String width, String height, String bgColor) throws Exception{
		// Returns only the start tag, without a break, so the cell content follows directly;
		// th_end or td_end closes it.
		StringBuilder sb = new StringBuilder();
		sb.append("<");
		sb.append(tagName);

		if (globalAttribute != null) {
			String attributeText = toAttributeText(globalAttribute);	//Collection化以降、HtmlGlobalAttributeの値は設定してあること。
			BsStringUtil.appendCaseOfTestDataNotEmpty(sb, attributeText, BsStringUtil.SPACE_STR + attributeText);
		}

		// Spans are written only above 1, the HTML default, so callers pass 1 or -1 for a plain
		// cell.
		if (rowSpan > 1) {
			sb.append(" rowspan=" + BsStringUtil.doubleQuotation(rowSpan));
		}
		if (colSpan > 1) {
			sb.append(" colspan=" + BsStringUtil.doubleQuotation(colSpan));
		}
		// Only the codes in the doc produce attributes: 0 and 4 for horizontal, 1 and 3 for
		// vertical. Any other value, including the -1 the overloads pass, leaves alignment out.
		// For example, a td with rowSpan 2, hAlign 4 and vAlign 1 gives <td rowspan="2"
		// align="right" valign="top">.
		switch (hAlign){
			case 0:
				sb.append(" align=" + BsStringUtil.doubleQuotation("center"));
				break;
			case 4:
				sb.append(" align=" + BsStringUtil.doubleQuotation("right"));
				break;
			default:
				break;
		}
		switch (vAlign){
			case 1:
				sb.append(" valign=" + BsStringUtil.doubleQuotation("top"));
				break;
			case 3:
				sb.append(" valign=" + BsStringUtil.doubleQuotation("bottom"));
				break;
			default:
				break;
		}

		if(!BsStringUtil.isEmpty(width)) {
			sb.append(" width=" + BsStringUtil.doubleQuotation(width));
		}
		if(!BsStringUtil.isEmpty(height)) {
			sb.append(" height=" + BsStringUtil.doubleQuotation(height));
		}
		if (!BsStringUtil.isEmpty(bgColor)) {
			sb.append(" bgcolor=" + BsStringUtil.doubleQuotation(bgColor));
		}
		sb.append(">");
		return sb.toString();

	}

	/**
	 * thタグ開始Stringを返す。
	 * @param globalAttribute
	 * @param rowSpan
	 * @param colSpan
	 * @param hAlign
	 * @param vAlign
	 * @return
	 * @throws Exception
	 */
	public String th(HtmlGlobalAttribute globalAttribute, int rowSpan, int colSpan, int hAlign, int vAlign) throws Exception{
		// Header cells take no width, height or background color; those three are passed as null.
		return th_td_common(HtmlTag.th.name(), globalAttribute, rowSpan, colSpan, hAlign, vAlign, null, null, null);
	}

	/**
	 * thタグ開始Stringを返す。
	 * @param rowSpan
	 * @param colSpan
	 * @param hAlign
	 * @param vAlign
	 * @param clazz
	 * @param style
	 * @return
	 * @throws Exception
	 */
	public String th(int rowSpan, int colSpan, int hAlign, int vAlign, String clazz, String style) throws Exception{
		// Sets class and style on a fresh holder; fields that are empty are dropped when rendered.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		globalAttribute.style = style;

		return th(globalAttribute, rowSpan, colSpan, hAlign, vAlign);
	}

	/**
	 * thタグ開始Stringを返す。
	 * @param rowSpan
	 * @param colSpan
	 * @param hAlign
	 * @param vAlign
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String th(int rowSpan, int colSpan, int hAlign, int vAlign, String clazz) throws Exception{
		return th(rowSpan, colSpan, hAlign, vAlign, clazz, null);
	}

	/**
	 * thタグ開始Stringを返す。
	 * @param rowSpan
	 * @param colSpan
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String th(int rowSpan, int colSpan, String clazz) throws Exception{
		return th(rowSpan, colSpan, /*hAlign*/ -1, /*vAlign*/ -1, clazz, null);
	}

	/**
	 * thタグ開始Stringを返す。
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String th(String clazz) throws Exception{
		return th(-1, -1, /*hAlign*/ -1, /*vAlign*/ -1, clazz, null);
	}

	/**
	 * thタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String th_end() throws Exception{
		return tagEnd(HtmlTag.th, true);
	}


	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(
			HtmlGlobalAttribute globalAttribute, int rowSpan, int colSpan, int hAlign, int vAlign,
			String width, String height, /** 背景色 */String bgColor) throws Exception{
		// Table cells expose every shared attribute, including width, height and bgColor.
		return th_td_common(HtmlTag.td.name(), globalAttribute, rowSpan, colSpan, hAlign, vAlign, width, height, bgColor);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * 特異なメソッド。
	 */
	public String tableCell(HtmlGlobalAttribute globalAttribute, int rowSpan, int colSpan) throws Exception{
		return tableCell(globalAttribute, rowSpan, colSpan, -1, -1, null, null, null);
	}

	/**
	 * Creates a holder only for a non-empty class; without one, the cell carries only the layout
	 * attributes.
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign, String width, String height, String bgColor, String clazz) throws Exception{
		HtmlGlobalAttribute globalAttribute = null;
		if (!BsStringUtil.isEmpty(clazz)) {
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.clazz = clazz;
		}
		return tableCell(globalAttribute, rowSpan, colSpan, hAlign, vAlign, width, height, bgColor);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign,
			String width, String height, String bgColor) throws Exception{
		return tableCell(rowSpan, colSpan, hAlign, vAlign, width, height, bgColor, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign,
			String width, String height) throws Exception{
		return tableCell(rowSpan, colSpan, hAlign, vAlign, width, height, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, String width, String height, int hAlign, int vAlign) throws Exception{
		// Gives the same result as the (rowSpan, colSpan, hAlign, vAlign, width, height) overload.
		// Only the parameter order differs, so which overload is called depends on where the ints
		// and Strings stand.
		return tableCell(rowSpan, colSpan, hAlign, vAlign, width, height, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, String width, String height) throws Exception{
		return tableCell(rowSpan, colSpan, -1, -1, width, height, null, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign, int width, int height, String bgColor) throws Exception{
		// Widths and heights of zero or less become null and are left out; positive ones are
		// written as plain numbers, so width 120 gives width="120".
		String widthStr = null;
		if (width > 0) {
			widthStr = Integer.toString(width);
		}
		String heightStr = null;
		if (height > 0) {
			heightStr = Integer.toString(height);
		}
		return tableCell(rowSpan, colSpan, hAlign, vAlign, widthStr, heightStr, bgColor, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign, String clazz) throws Exception{
		return tableCell(rowSpan, colSpan, hAlign, vAlign, null, null, null, clazz);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, int hAlign, int vAlign) throws Exception{
		return tableCell(rowSpan, colSpan, hAlign, vAlign, null, null, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan, String clazz) throws Exception{
		return tableCell(rowSpan, colSpan, /*hAlign*/ -1, /*vAlign*/ -1, null, null, null, clazz);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(String clazz) throws Exception{
		// Spans of 1 fail the > 1 check, so this gives a <td> with only the class.
		return tableCell(1, 1, clazz);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell(int rowSpan, int colSpan) throws Exception{
		return tableCell(rowSpan, colSpan, /*hAlign*/ -1, /*vAlign*/ -1, null, null, null, null);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tableCell() throws Exception{
		return tableCell(1, 1);
	}

	public String tableCell(int rowSpan, int colSpan, MmdField mmdField) throws Exception {
		String clazz = null;
		if(!mmdField.dataClass.equals(Byte.class) && !mmdField.dataClass.equals(Short.class)
				&& !mmdField.dataClass.equals(Integer.class) && !mmdField.dataClass.equals(Long.class)
				&& !mmdField.dataClass.equals(Float.class) && !mmdField.dataClass.equals(Double.class)
				&& !mmdField.dataClass.equals(BigDecimal.class)){
			clazz = null;
		}
		return tableCell(rowSpan, colSpan, /*hAlign*/ -1, /*vAlign*/ -1, null, null, null, clazz);
	}

	/**
	 * tdタグ開始Stringを返す。
	 * 既存使用中の互換用。
	 */
	public String tableCell(int rowSpan, int colSpan, String width, String height, int hAlign, int vAlign, String bgColor, String clazz) throws Exception{
		// Reorders the arguments into the (hAlign, vAlign, width, height) order and forwards them
		// unchanged.
		return tableCell(rowSpan, colSpan, hAlign, vAlign, width, height, bgColor, clazz);
	}
	public String tableCell(int rowSpan, int colSpan, String width, String height, int hAlign, int vAlign, String bgColor) throws Exception{
		return tableCell(rowSpan, colSpan, hAlign, vAlign, width, height, bgColor, null);
	}

	/**
	 * tdタグ終了Stringを返す。
	 * @return
	 */
	public String td_end() {
		return tagEnd(HtmlTag.td, true);
	}


	/**
	 * tfootタグ開始Stringを返す。
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public String tfoot(String clazz) throws Exception {
		// Despite its name, returns only the tfoot start tag, followed by a separator; tfoot_end
		// closes it.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return tagStart(HtmlTag.tfoot.name(), globalAttribute, true);
	}

	/**
	 * tfootタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String tfoot_end() throws Exception {
		return tagEnd(HtmlTag.tfoot, true);
	}

	/**
	 * ulタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String ul_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		// List starts and ends are followed by a separator. ul_start() passes null, which gives
		// the bare <ul>.
		return tagStart(HtmlTag.ul, globalAttribute, true);
	}

	public String ul_start(String clazz, String id) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		globalAttribute.id = id;
		return ul_start(globalAttribute);
	}

	public String ul_start() throws Exception {
		return ul_start(null);
	}

	/**
	 * ulタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String ul_end() throws Exception {
		return tagEnd(HtmlTag.ul, true);
	}


	/**
	 * olタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String ol_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		return tagStart(HtmlTag.ol, globalAttribute, true);
	}

	public String ol_start(String clazz, String id) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		globalAttribute.id = id;
		return ol_start(globalAttribute);
	}

	public String ol_start() throws Exception {
		return ol_start(null);
	}

	/**
	 * olタグ終了Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String ol_end() throws Exception {
		return tagEnd(HtmlTag.ol, true);
	}


	/**
	 * liタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String li_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		// Items start on a new line after <li>; li_end also adds a separator, so each item takes
		// at least one line.
		return tagStart(HtmlTag.li, globalAttribute, true);
	}

	public String li_start(String clazz, String id) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		globalAttribute.id = id;
		return li_start(globalAttribute);
	}

	public String li_start() throws Exception {
		return li_start(null);
	}

	/**
	 * liタグ終了Stringを返す。
	 * @return
	 */
	public String li_end() {
		return tagEnd(HtmlTag.li, true);
	}


	/**
	 * dlタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String dl_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		return tagStart(HtmlTag.dl, globalAttribute, true);
	}

	public String dl_start(String clazz) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return dl_start(globalAttribute);
	}

	/**
	 * dlタグ終了Stringを返す。
	 * @return
	 */
	public String dl_end() {
		return tagEnd(HtmlTag.dl, true);
	}

	/**
	 * dtタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String dt_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		// dt and dd start tags have no break, so the term or description text follows on the same
		// line; only their end tags add one.
		return tagStart(HtmlTag.dt, globalAttribute, false);
	}

	public String dt_start(String clazz) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return dt_start(globalAttribute);
	}

	/**
	 * dtタグ終了Stringを返す。
	 * @return
	 */
	public String dt_end() {
		return tagEnd(HtmlTag.dt, true);
	}

	/**
	 * ddタグ開始Stringを返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String dd_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		return tagStart(HtmlTag.dd, globalAttribute, false);
	}

	public String dd_start(String clazz) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return dd_start(globalAttribute);
	}

	/**
	 * ddタグ終了Stringを返す。
	 * @return
	 */
	public String dd_end() {
		return tagEnd(HtmlTag.dd, true);
	}


	/**
	 * scriptタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String script_start(Collection<HtmlTagAttribute> tagAttributeCollection, boolean lineFeed) throws Exception {
		return tagStart(HtmlTag.script, tagAttributeCollection, false);
	}

	/**
	 * scriptタグ開始Stringを返す。
	 * @return
	 * @throws Exception
	 */
	public String script_start(boolean lineFeed) throws Exception {
		return script_start(null, lineFeed);
	}

	/**
	 * scriptタグ終了Stringを返す。
	 * @return
	 */
	public String script_end() {
		return tagEnd(HtmlTag.script, true);
	}

	/**
	 * scriptタグの文字列を返す。
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String script(String script) throws Exception{

		// The script body is not encoded, because HTML-encoding would change characters such as <
		// and & that script code uses. A separator follows the body so the end tag starts on a new
		// line when separators are on.
		StringBuilder sb = new StringBuilder();
		sb.append(script_start(true));

		BsStringUtil.append(sb, script);

		sb.append(appLineSep());
		sb.append(script_end());
		return sb.toString();

	}

	/**
	 * scriptタグの文字列を返す。
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String toScriptSrcLinkTag(String src) throws Exception{

		// type comes from the MIME type enum and is always written; src is added only when
		// non-empty. The element is empty, for example <script type="..." src="a.js"></script>.
		List<HtmlTagAttribute> tagAttributeList = new ArrayList<HtmlTagAttribute>();
		tagAttributeList.add(new HtmlTagAttribute("type", BsMimeUtil.MimeType.application_javascript.value));
		if(!BsStringUtil.isEmpty(src)){
			tagAttributeList.add(new HtmlTagAttribute("src", src));
		}

		StringBuilder sb = new StringBuilder();
		sb.append(script_start(tagAttributeList, false));
		sb.append(script_end());
		return sb.toString();

	}

	/**
	 * imgタグの文字列を返す。
	 * align 0:center 1:top 2:left 3:bottom 4:right
	 */
	public String image(HtmlGlobalAttribute globalAttribute, HtmlImageAttribute imageAttribute, String script) throws Exception{

		// imageAttribute must not be null, since its fields are read directly. Strings and other
		// objects go through addTagAttribute, so empty ones are dropped, while hspace and vspace
		// are written only above zero.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);

		addTagAttribute(tagAttributeList, "src", imageAttribute.src);
		addTagAttribute(tagAttributeList, "alt", imageAttribute.alt);
		addTagAttribute(tagAttributeList, "width", imageAttribute.width);
		addTagAttribute(tagAttributeList, "height", imageAttribute.height);
		addTagAttribute(tagAttributeList, "name", imageAttribute.name);
		if (!BsStringUtil.isEmpty(imageAttribute.mapName)) {
			// usemap refers to a map by fragment, so a mapName of nav is written as #nav.
			tagAttributeList.add(new HtmlTagAttribute("usemap", "#" + imageAttribute.mapName));
		}
		if (imageAttribute.hspace > 0) {
			tagAttributeList.add(new HtmlTagAttribute("hspace", imageAttribute.hspace));
		}
		if (imageAttribute.vspace > 0) {
			tagAttributeList.add(new HtmlTagAttribute("vspace", imageAttribute.vspace));
		}
		addTagAttribute(tagAttributeList, "border", imageAttribute.border);
		// Align codes 0 to 4 map to center, top, left, bottom and right; any other code, such as
		// -1, writes no align. For example, code 2 gives align="left".
		switch (imageAttribute.align) {
			case 0:
				tagAttributeList.add(new HtmlTagAttribute("align", "center"));
				break;
			case 1:
				tagAttributeList.add(new HtmlTagAttribute("align", "top"));
				break;
			case 2:
				tagAttributeList.add(new HtmlTagAttribute("align", "left"));
				break;
			case 3:
				tagAttributeList.add(new HtmlTagAttribute("align", "bottom"));
				break;
			case 4:
				tagAttributeList.add(new HtmlTagAttribute("align", "right"));
				break;
			default:
				//該当なし。
				break;
		}
		// The raw script is joined after the escaped attributes with one space, or stands alone
		// when no attribute was written, so no doubled space appears inside the tag.
		String attribute = toAttributeText(tagAttributeList);
		if(!BsStringUtil.isEmpty(script)) {
			attribute = BsStringUtil.isEmpty(attribute) ? script : attribute + " " + script;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.img.name(), attribute, true));
		return sb.toString();

	}

	/**
	 * imgタグの文字列を返す。
	 * @param name
	 * @param src
	 * @param width
	 * @param height
	 * @param hspace
	 * @param vspace
	 * @param border
	 * @param align 0:center 1:top 2:left 3:bottom 4:right
	 * @param alt
	 * @param mapName
	 * @param script style属性などで表現できないスクリプトを渡す。属性の末尾に追加されるので注意。
	 * @param id
	 * @param clazz
	 */
	public String image(String name, String src, String width, String height, int hspace, int vspace, String border, int align, String alt, String mapName, String script, String id, String clazz) throws Exception {

		// Builds the tag by hand. Values are quoted with doubleQuotation but not passed through
		// escapeHtml4, and the order is name, src, width, height, hspace, vspace, border, id,
		// class, align, alt, usemap, then the raw script.
		StringBuilder sb = new StringBuilder();
		sb.append("<img");
		if (!BsStringUtil.isEmpty(name)) {
			sb.append(" name=" + BsStringUtil.doubleQuotation(name));
		}
		if (!BsStringUtil.isEmpty(src)) {
			sb.append(" src=" + BsStringUtil.doubleQuotation(src));
		}
		if(!BsStringUtil.isEmpty(width)) {
			sb.append(" width=" + BsStringUtil.doubleQuotation(width));
		}
		if(!BsStringUtil.isEmpty(height)) {
			sb.append(" height=" + BsStringUtil.doubleQuotation(height));
		}
		if(hspace > 0) {
			sb.append(" hspace=" + BsStringUtil.doubleQuotation(hspace));
		}
		if(vspace > 0) {
			sb.append(" vspace=" + BsStringUtil.doubleQuotation(vspace));
		}
		if(!BsStringUtil.isEmpty(border)) {
			sb.append(" border=" + BsStringUtil.doubleQuotation(border));
		}
		if (!BsStringUtil.isEmpty(id)){
			sb.append( " id=" + BsStringUtil.doubleQuotation(id));
		}
		if (!BsStringUtil.isEmpty(clazz)){
			sb.append( " class=" + BsStringUtil.doubleQuotation(clazz));
		}
		switch (align) {
		case 0:
			sb.append(" align=" + BsStringUtil.doubleQuotation("center"));
			break;
		case 1:
			sb.append(" align=" + BsStringUtil.doubleQuotation("top"));
			break;
		case 2:
			sb.append(" align=" + BsStringUtil.doubleQuotation("left"));
			break;
		case 3:
			sb.append(" align=" + BsStringUtil.doubleQuotation("bottom"));
			break;
		case 4:
			sb.append(" align=" + BsStringUtil.doubleQuotation("right"));
			break;
		default:
			//該当なし。
			break;
		}

		if(!BsStringUtil.isEmpty(alt)) {
			sb.append(" alt=" + BsStringUtil.doubleQuotation(alt));
		}
		if(!BsStringUtil.isEmpty(mapName)) {
			sb.append(" usemap=" + BsStringUtil.doubleQuotation("#" + mapName));
		}
		if(!BsStringUtil.isEmpty(script)) {
			sb.append(" " + script);
		}
		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}


	public String image(String name, String src, String width, String height, String alt, String mapName) throws Exception {
		// -1 for hspace, vspace and align, with null border and script, omits all of them.
		return image(name, src, width, height, -1, -1, null, -1, alt, mapName, null, null, null);
	}


	public String image(String name, String src, String width, String height, String alt, String mapName, String id) throws Exception {
		return image(name, src, width, height, -1, -1, null, -1, alt, mapName, null, id, null);
	}

	public String image(String name, String src, String width, String height, String alt) throws Exception {
		return image(name, src, width, height, alt, null);
	}

	public String image(String src, String width, String height, String alt) throws Exception {
		return image(null, src, width, height, alt, null);
	}

	public String image(String name, String src, String alt) throws Exception {
		return image(name, src, null, null, alt, null);
	}

	public String image(String src, String alt) throws Exception {
		return image(null, src, null, null, alt, null);
	}

	public String imageWithScript(String name, String src, String alt, String script) throws Exception {
		// Passes align code 2, so these images always carry align="left", and image_class does the
		// same.
		return image(name, src, null, null, -1, -1, null, 2, alt, null, script, null, null);
	}
	public String imageWithScript(String name, String src, String alt, String script, String id) throws Exception {
		return image(name, src, null, null, -1, -1, null, 2, alt, null, script, id, null);
	}

	public String image_class(String src, String clazz) throws Exception {
		return image(null, src, null, null, -1, -1, null, 2, null, null, null, null, clazz);
	}


	/**
	 * canvasタグの文字列を返す。
	 */
	public String canvas(HtmlGlobalAttribute globalAttribute) throws Exception{
		// Produces an empty canvas element; the start tag has no break and the end tag is followed
		// by a separator.
		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.canvas, globalAttribute, false));
		sb.append(tagEnd(HtmlTag.canvas, true));
		return sb.toString();
	}

	/**
	 * mapタグ開始の文字列を返す。
	 *
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public String map(
			String name			//必須
	) throws Exception {

		// Only the opening tag is produced. name is not checked, so whatever is passed is quoted
		// as given.
		StringBuilder sb = new StringBuilder();
		sb.append("<map");
		sb.append(" name=" + BsStringUtil.doubleQuotation(name));
		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * areaタグの文字列を返す。
	 */
	public String area(String coords, String href, String alt)  throws Exception {

		// The shape is fixed, and coords, href and alt are always written, each quoted as given,
		// for example coords="0,0,10,10".
		StringBuilder sb = new StringBuilder();
		sb.append("<area");
		sb.append(" shape=" + BsStringUtil.doubleQuotation("rect"));	//rectのみ。
		sb.append(" coords=" + BsStringUtil.doubleQuotation(coords));
		sb.append(" href=" + BsStringUtil.doubleQuotation(href));
		sb.append(" alt=" + BsStringUtil.doubleQuotation(alt));
		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}


	/**
	 * basefontの文字列を返す。
	 * @param fontSize
	 * @return
	 * @throws Exception
	 */
	public StringBuilder basefont(int fontSize) throws Exception{

		// The size is written without quotes and without a break, and the builder itself is
		// returned, so basefont(3) gives <basefont size=3>.
		StringBuilder sb = new StringBuilder();

		sb.append("<basefont");
		sb.append(" size=" + fontSize);
		sb.append(">");

		return sb;

	}


	/**
	 * bタグ開始文字列を返す。
	 * @return
	 * @throws Exception
	 */
	public String b_start() throws Exception{
		return tagStart(HtmlTag.b, false);
	}

	/**
	 * bタグ終了文字列を返す。
	 * @return
	 */
	public String b_end(){
		return tagEnd(HtmlTag.b, false);
	}

	/**
	 * bタグの文字列を返す。
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public String b(String content) throws Exception{
		// The content is inserted raw between <b> and </b>, and nothing is added after them.
		StringBuilder sb = new StringBuilder();
		sb.append(b_start());
		BsStringUtil.append(sb, content);
		sb.append(b_end());
		return sb.toString();
	}


	/**
	 * italicタグ開始文字列を返す。
	 * @param globalAttribute
	 * @param tagAttributeList2
	 * @param lineFeed
	 * @return
	 * @throws Exception
	 */
	public String i_start(HtmlGlobalAttribute globalAttribute, List<HtmlTagAttribute> tagAttributeList2, boolean lineFeed) throws Exception{

		// The global attributes come first and then the extra list. A null extra list is allowed
		// and adds nothing.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		if (tagAttributeList2 != null) {
			tagAttributeList.addAll(tagAttributeList2);
		}
		return tagStart(HtmlTag.i, tagAttributeList, lineFeed);

	}

	/**
	 *
	 * @return
	 * @throws Exception
	 */
	public String i_start() throws Exception{
		return i_start(null, null, false);
	}

	/**
	 * italicタグ終了文字列を返す。
	 * @return
	 */
	public String i_end(){
		return tagEnd(HtmlTag.i, false);
	}


	/**
	 * fontタグで囲んだ文字列を返す。
	 * @param fontSize
	 * @param style 1:bold 2:italic のビット組合せ。
	 * @param fontFace
	 * @param color
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String font_start(int fontSize, int style,String fontFace, String color, String value)
			throws Exception{
		// An empty value returns an empty string before any tag is opened, so no empty font
		// element is ever produced.
		StringBuilder sb = new StringBuilder();
		if(BsStringUtil.isEmpty(value)){
			return sb.toString();
		}
		// Bit 1 wraps in b and bit 2 in i. Tags open as b, i, font and close in reverse order so
		// they nest; style 3 with size 2 and value Hi gives <b><i><font
		// size="2">Hi</font></i></b>.
		if ((style & 1) != 0) {
			sb.append(b_start());
		}
		if ((style & 2) != 0) {
			sb.append(i_start());
		}

		sb.append("<font");
		// Only sizes above zero are written; color and face are dropped when empty, and the value
		// itself is HTML-encoded.
		if(fontSize > 0) {
			sb.append(" size=" + BsStringUtil.doubleQuotation(fontSize));
		}
		if (!BsStringUtil.isEmpty(color)) {
			sb.append(" color=" + BsStringUtil.doubleQuotation(color));
		}
		if (!BsStringUtil.isEmpty(fontFace)) {
			sb.append(" face=" + BsStringUtil.doubleQuotation(fontFace));
		}
		sb.append(">");
		sb.append(HtmlUtil.encode(value));
		sb.append("</font>");
		if ((style & 2) != 0) {
			sb.append(i_end());
		}
		if ((style & 1) != 0) {
			sb.append(b_end());
		}
		return sb.toString();

	}

	/**
	 * fontタグで囲んだ文字列を返す。
	 */
	public String font_start(String fontSize, int style, String fontFace, String color, String value) throws Exception{
		// The size text goes to BsNumberUtil.parseInt together with -1, and any resulting int of
		// zero or less leaves size out.
		return font_start(BsNumberUtil.parseInt(fontSize, -1), style, fontFace, color, value);
	}

	/**
	 * fontタグ開始文字列を返す。
	 * @param fontSize
	 * @param color
	 * @param fontFace
	 * @return
	 * @throws Exception
	 */
	public String font_start(String fontSize, String color, String fontFace)
			throws Exception{

		// Builds only the start tag. The size is written whenever its text is not empty, so the
		// int overloads below write even 0 or a negative number; font_start(0) gives <font
		// size="0">.
		StringBuilder sb = new StringBuilder(40);

		sb.append("<font");
		if(!BsStringUtil.isEmpty(fontSize)) {
			sb.append(" size=" + BsStringUtil.doubleQuotation(fontSize));
		}
		if (!BsStringUtil.isEmpty(color)) {
			sb.append(" color=" + BsStringUtil.doubleQuotation(color));
		}
		if (!BsStringUtil.isEmpty(fontFace)) {
			sb.append(" face=" + BsStringUtil.doubleQuotation(fontFace));
		}
		sb.append(">");

		return sb.toString();

	}

	public String font_start(int fontSize, String color, String fontFace) throws Exception {
		return font_start(Integer.toString(fontSize), color, fontFace);
	}

	public String font_start(int fontSize) throws Exception {
		return font_start(Integer.toString(fontSize), null, null);
	}

	/**
	 * fontタグ終了文字列を返す。
	 */
	public String font_end(){
		return tagEnd(HtmlTag.font, false);
	}
	/**
	 * fontタグの文字列を返す。
	 * @param fontSize
	 * @param color
	 * @param fontFace
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String font(String fontSize, String color, String fontFace, String value) throws Exception{

		// An empty value returns an empty string with no tags. Otherwise the start tag, the
		// encoded value and </font> follow, with no break; the extra 40 characters of capacity
		// leave room for the tags.
		StringBuilder sb = null;
		if (!BsStringUtil.isEmpty(value)) {

			sb = new StringBuilder(value.length() + 40);
			sb.append(font_start(fontSize, color, fontFace));

			//以下文字列。
			sb.append(HtmlUtil.encode(value));
			sb.append(font_end());
		}
		else {
			sb = new StringBuilder("");	//データが空の場合は、何も出力しない。
		}
		return sb.toString();

	}

	public String font(int fontSize, String color, String fontFace, String value) throws Exception {
		return font(Integer.toString(fontSize), color, fontFace, value);
	}

	/**
	 * refreshメタタグの文字列を返す
	 * @param seconds
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public String refresh(int seconds, String url) throws Exception{

		// content is either the seconds alone or seconds;URL=url, so refresh(5, "next.html") gives
		// content="5;URL=next.html". The url is not encoded before quoting.
		StringBuilder sb = new StringBuilder();

		sb.append("<meta");

		sb.append(" http-equiv=" + BsStringUtil.doubleQuotation("refresh"));

		String content = Integer.toString(seconds);
		if (!BsStringUtil.isEmpty(url)) {
			content += ";URL=" + url;
		}
		sb.append(" content=" + BsStringUtil.doubleQuotation(content));

		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	public String refresh(int seconds) throws Exception{
		return refresh(seconds, null);
	}

	public StringBuilder monthSelectCombobox(String name, int month, String script) throws Exception{
		StringBuilder sb = new StringBuilder();

		// Keys and labels are both the numbers 1 to 12, and selection works by string match: month
		// 3 selects the third option, while 0 or 13 leave none selected. The script argument
		// becomes the select's onchange attribute.
		List<BsPair<String, String>> optionList = new ArrayList<>();

		for(int i = 0; i < 12; i ++){
			String str = Integer.toString(i + 1);
			BsPair<String, String> pair = new BsPair<>(str, str);
			optionList.add(pair);
		}

		sb.append(select(name, optionList, Integer.toString(month), script));

		return sb;

	}

	public StringBuilder monthSelectCombobox(String name, String month, String script) throws Exception{
		// The Integer result is unboxed to int for the call, so a null result would throw
		// NullPointerException.
		return monthSelectCombobox(name, BsNumberUtil.parseInteger(month), script);
	}


	/**
	 * 数値候補から選択されたセレクトコンボボックスの文字列を返す。
	 * @param name
	 * @param startValue	開始数値
	 * @param diff			変化差毎に選択肢を用意する。
	 * @param count			選択肢を用意する数。
	 * @param defaultValue	初期選択値。
	 * @param script
	 * @return
	 */
	public String numSelectCombobox(String name, int startValue, int diff, int count, int defaultValue, String script) throws Exception{

		// Options run from startValue in steps of diff. For example, start 10, diff 5 and count 3
		// give 10, 15 and 20, and defaultValue 15 selects the second. A count of zero or less
		// gives a select with no options.
		StringBuilder sb = new StringBuilder();
		List<BsPair<String, String>> optionList = new ArrayList<>();

		for(int i = 0; i < count; i ++){

			String str = Integer.toString(startValue + diff * i);
			BsPair<String, String> pair = new BsPair<>(str, str);
			optionList.add(pair);

		}
		sb.append(select(name, optionList, Integer.toString(defaultValue), script));

		return sb.toString();

	}








	/**
	 * HTMLのdoctypeを出力する
	 * @param docType 2:HTML4.0 Frameset
	 * その他:HTML3.2
	 * @return
	 */
	public String docType(int docType){
		// HTML40_FRAMESET writes the 4.0 Frameset doctype with its system identifier. Every other
		// code, including unknown ones, falls to the 3.2 doctype, which has none. Both are
		// followed by the separator.
		StringBuilder sb = new StringBuilder();

		switch( docType )
		{
		case HTML40_FRAMESET:
			sb.append("<");
			sb.append("!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Frameset//EN\"");
			sb.append(" ");
			sb.append("\"http://www.w3.org/TR/REC-html40/frameset.dtd\"");
			sb.append(">");
			break;

		case HTML32:
		default:
			sb.append("<");
			sb.append("!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\"");
			sb.append(">");
			break;
		}

		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * headerを出力する
	 * @param title
	 * @return
	 * @throws Exception
	 */
	public String header(String title) throws Exception{

		// Opens html with lang ja and opens the head, then writes fixed charset, script-type and
		// style-type meta tags and an encoded title. head and html are left open, so the caller
		// finishes the head, closes it and writes the body.
		StringBuilder sb = new StringBuilder();

		sb.append("<html lang="+ "\"ja\"" + ">");
		sb.append(appLineSep());
		sb.append("<head>");
		sb.append(appLineSep());
		sb.append("<meta HTTP-EQUIV=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
		sb.append(appLineSep());

		sb.append("<meta HTTP-EQUIV=\"Content-Script-Type\" content=\"text/javascript\">");
		sb.append(appLineSep());

		sb.append("<meta HTTP-EQUIV=\"Content-Style-Type\" content=\"text/css\">");
		sb.append(appLineSep());

		sb.append("<title>");
		sb.append(HtmlUtil.encode(title));
		sb.append("</title>");
		sb.append(appLineSep());

		return sb.toString();

	}

	/**
	 * framesetを出力する
	 * @param rows
	 * @param cols
	 * @param hasFrameBorder
	 * @param border
	 * @param frameSpacing
	 * @return
	 * @throws Exception
	 */
	public String frameSet(String rows, String cols, boolean hasFrameBorder, int border, int frameSpacing) throws Exception{
		// rows and cols are passed to HtmlUtil.appendAddQua with their leading space. The border
		// flag is always written as 1 or 0, and border and frameSpacing are written for zero and
		// above, so -1 omits them.
		StringBuilder sb = new StringBuilder();

		sb.append("<frameset");
		HtmlUtil.appendAddQua(sb, " rows=", rows);
		HtmlUtil.appendAddQua(sb, " cols=", cols);

		if (hasFrameBorder){
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(1));
		}else{
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(0));
		}

		if(border >= 0) {
			sb.append(" border=" + BsStringUtil.doubleQuotation(border));
		}
		if(frameSpacing >= 0) {
			sb.append(" framespacing=" + BsStringUtil.doubleQuotation(frameSpacing));
		}

		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * frameを出力する
	 * @param name
	 * @param source
	 * @param para
	 * @param hasFrameBorder
	 * @param scrolling 1:yes 2:no
	 * @return
	 * @throws Exception
	 */
	public String frame(String name, String source, String para, boolean hasFrameBorder, int scrolling) throws Exception{

		StringBuilder sb = new StringBuilder();

		sb.append("<frame");
		HtmlUtil.appendAddQua(sb, " name=", name);
		// src is assembled by hand: source, then ? and para when para is not null, so menu.html
		// with id=3 gives src="menu.html?id=3". An empty para still adds the ?, and neither part
		// is encoded.
		if(!BsStringUtil.isEmpty(source)){
			sb.append(" src=\"" + source);
			if (para != null) {
				sb.append("?" + para);
			}
			sb.append("\"");
		}
		if (hasFrameBorder){
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(1));
		}else{
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(0));
		}
		// Codes 1 and 2 map to yes and no; any other code writes no scrolling attribute, which
		// leaves the browser default.
		switch(scrolling){
		case 1:
			sb.append(" scrolling=" + BsStringUtil.doubleQuotation("yes"));
			break;
		case 2:
			sb.append(" scrolling=" + BsStringUtil.doubleQuotation("no"));
		}

		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * bodyを出力する
	 * @param bgColor
	 * @param fgColor
	 * @param script
	 * @return
	 * @throws Exception
	 */
	public String body(String bgColor, String fgColor, String script) throws Exception {

		// The colors and the script go through appendAddQua, and four zero-margin attributes
		// always follow them.
		StringBuilder sb = new StringBuilder();

		sb.append("<body");
		HtmlUtil.appendAddQua(sb, " bgcolor=", bgColor);
		HtmlUtil.appendAddQua(sb, " text=", fgColor);
		HtmlUtil.appendAddQua(sb, " ", script);
		sb.append(" leftMargin="+ BsStringUtil.doubleQuotation(0));	//IE
		sb.append(" topMargin="+ BsStringUtil.doubleQuotation(0));		//IE
		sb.append(" marginHeight="+ BsStringUtil.doubleQuotation(0));	//NN
		sb.append(" marginWcssIdth="+ BsStringUtil.doubleQuotation(0));
		sb.append(">");
		sb.append(appLineSep());
		return sb.toString();

	}

	/**
	 * bodyを出力する
	 * @param backGroundColor
	 * @param textColor
	 * @return
	 * @throws Exception
	 */
	public String body(String backGroundColor, String textColor) throws Exception{
		return body(backGroundColor, textColor, null);
	}

	/**
	 * brタグの文字列を返す。
	 * @param lineFeed
	 * @return
	 */
	public String br(boolean lineFeed) {
		// br is a void element, so only the start form is produced, followed by a separator by
		// default.
		return tagStart(HtmlTag.br, lineFeed);
	}

	public String br() {
		return br(true);
	}

	/**
	 * dialogタグ開始の文字列を返す。
	 * @param globalAttribute
	 * @return
	 * @throws Exception
	 */
	public String dialog_start(HtmlGlobalAttribute globalAttribute) throws Exception {
		// The dialog start tag is followed by a separator; dialog_end closes it the same way.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		return tagStart(HtmlTag.dialog.name(), tagAttributeList, true);
	}

	public String dialog_end() {
		return tagEnd(HtmlTag.dialog, true);
	}

	/**
	 * centerタグ開始文字列を返す。改行無し。
	 * ******推奨されない。******
	 * @return
	 */
	public String center_start() {
		// Neither center tag adds a break, so center(content) produces a single run of text.
		return tagStart(HtmlTag.center, false);
	}

	/**
	 * centerタグ終了文字列を返す。改行ナシ。
	 * ******推奨されない。******
	 * @return
	 */
	public String center_end() {
		return tagEnd(HtmlTag.center, false);
	}

	/**
	 * centerタグで囲んだ文字列を返す。
	 * ******推奨されない。******
	 * @param content
	 * @return
	 */
	public String center(String content) {
		StringBuilder sb = new StringBuilder();
		sb.append(center_start());
		BsStringUtil.append(sb, content);
		sb.append(center_end());
		return sb.toString();
	}

	/**
	 * Button属性リストを返す。
	 * @param buttonType
	 * @param name
	 * @param value
	 * @param disabled
	 * @param onclick ボタン押下時
	 * @return
	 * @throws Exception
	 */
	public List<HtmlTagAttribute> buttonAttributeList(HtmlButtonType buttonType, String name, Object value, boolean disabled, String onclick) throws Exception{
		// Builds a fresh list: type from the enum constant's name, then name, value, disabled and
		// onclick. A null buttonType omits type, which leaves the browser default of submit. value
		// stays an object here and is turned into text later by toAttributeText.
		List<HtmlTagAttribute> tagAttributeList  = new ArrayList<HtmlTagAttribute>();
		if (buttonType != null) {
			tagAttributeList.add(new HtmlTagAttribute("type", buttonType.name()));
		}
		if (!BsStringUtil.isEmpty(name)) {
			tagAttributeList.add(new HtmlTagAttribute("name", name));
		}
		if (value != null) {
			tagAttributeList.add(new HtmlTagAttribute("value", value));
		}
		if (disabled) {
			tagAttributeList.add(new HtmlTagAttribute("disabled", null));
		}
		if (!BsStringUtil.isEmpty(onclick)) {
			tagAttributeList.add(new HtmlTagAttribute("onclick", onclick));
		}
		return tagAttributeList;
	}

	/**
	 * buttonタグの文字列を返す。
	 * @param globalAttribute
	 * @param buttonType
	 * @param name
	 * @param value
	 * @param disabled
	 * @param onclick ボタン押下時
	 * @return
	 * @throws Exception
	 */
	public String button_start(HtmlGlobalAttribute globalAttribute, HtmlButtonType buttonType, String name, Object value,  boolean disabled, String onclick) throws Exception{
		// The global attributes come before the button ones. Only the start tag is returned,
		// followed by a separator, so the label and button_end come next.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		tagAttributeList.addAll(buttonAttributeList(buttonType, name, value, disabled, onclick));
		return tagStart(HtmlTag.button.name(), tagAttributeList, true);
	}

	public String button_end(){
		return tagEnd(HtmlTag.button, true);
	}

	public String hr(HtmlGlobalAttribute globalAttribute) throws Exception {
		return tagStart(HtmlTag.hr, globalAttribute, true);
	}

	public String hr(String clazz) throws Exception {
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = clazz;
		return hr(globalAttribute);
	}

	public String hr() throws Exception {
		// The typed null chooses between hr(HtmlGlobalAttribute) and hr(String), which a plain
		// null literal would leave ambiguous.
		HtmlGlobalAttribute globalAttribute = null;
		return hr(globalAttribute);
	}

	public String createHiddenTags(Map<String, Object> parameterMap) throws Exception {
		StringBuilder sb = new StringBuilder();

		// Writes one hidden input per entry in the map's iteration order, so a HashMap gives no
		// stable order. Each input is followed by a separator, and an empty map yields an empty
		// string.
		Set<Entry<String, Object>> entrySet = parameterMap.entrySet();
		Iterator<Entry<String, Object>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry<String, Object> entry = iterator.next();
			sb.append(hidden(entry.getKey(), entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 改めてClassを付け足す
	 * @param base
	 * @param add
	 * @return
	 * @throws Exception
	 */
	public String appendClass(String base, String add) throws Exception {
		// For example, base btn and add active give btn active. An empty add leaves only the base
		// text.
		StringBuilder sb = new StringBuilder();
		BsStringUtil.append(sb, base);
		if (!BsStringUtil.isEmpty(add)) {
			sb.append(' ');
			sb.append(add);
		}
		return sb.toString();
	}

	/**
	 * datalist （入力バーの下にリストが出現。他のドロップダウンリストボックスとの相違)
	 * 候補選択用の要素を作る。
	 * @param id
	 * @param optionCollection
	 * @return
	 * @throws Exception
	 */
	public String datalist(String id, Collection<String> optionCollection) throws Exception {
		// Each option is written as a space, a start tag carrying the escaped value, and a
		// separator, with no end tag; values A and B give two <option value="..."> lines. The id
		// lets an input refer to this list through the list attribute that toInputAttributeList
		// supports.
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = id;
		StringBuilder sb = new StringBuilder(this.tagStart(HtmlTag.datalist, globalAttribute, true));
		for(CharSequence option : optionCollection){
			HtmlTagAttribute tagAttribute = new HtmlTagAttribute("value", option);
			sb.append(' ');
			sb.append(this.tagStart(HtmlTag.option.name(), false, tagAttribute));
			sb.append(appLineSep());
		}
		sb.append(this.tagEnd(HtmlTag.datalist, true));
		return sb.toString();
	}

	/**
	 * Maps true to on and false to off, the two values the autocomplete attribute takes.
	 */
	public static String toOnOfｆ(boolean bool) {
		if (bool) {
			return on;
		}
		else {
			return off;
		}
	}

	/**
	 *
	 * @param rel
	 * @param href
	 * @return
	 * @throws Exception
	 */
	public String link(String rel, String href) throws Exception {
		// rel and href are added without checks. Only the start tag is returned, followed by a
		// separator, since link is a void element.
		List<HtmlTagAttribute> tagAttributeList  = new ArrayList<HtmlTagAttribute>();
		tagAttributeList.add(new HtmlTagAttribute("rel", rel));
		tagAttributeList.add(new HtmlTagAttribute("href", href));
		return tagStart(HtmlTag.link, tagAttributeList, true);
	}

	public String link_stylesheet(String href) throws Exception {
		return this.link("stylesheet", href);
	}

	/**
	 *
	 * @param globalAttribute
	 * @param source
	 * @param para
	 * @param width
	 * @param height
	 * @param hasFrameBorder
	 * @param scrolling 1:yes 2:no
	 * @return
	 * @throws Exception
	 */
	public String inlineFrame(HtmlGlobalAttribute globalAttribute, String source, String para, int width, int height, boolean hasFrameBorder, int scrolling) throws Exception{

		// A null globalAttribute renders as empty text and is skipped. src is built the same way
		// as in frame, and width and height are written only above zero. The border flag is always
		// written as 1 or 0, scrolling follows the 1/2 codes, and the end tag is appended right
		// away, so the frame has no fallback content.
		StringBuilder sb = new StringBuilder();

		sb.append("<" + HtmlTag.iframe.name());
		String globalAttributes = toAttributeText(globalAttribute);
		if (!BsStringUtil.isEmpty(globalAttributes)) {
			sb.append(" " + globalAttributes);
		}
		if(!BsStringUtil.isEmpty(source)){
			sb.append(" src=\"" + source);
			if (para != null) {
				sb.append("?" + para);
			}
			sb.append("\"");
		}
		if(width > 0) {
			sb.append(" width=" + BsStringUtil.doubleQuotation(width));
		}
		if(height > 0) {
			sb.append(" height=" + BsStringUtil.doubleQuotation(height));
		}
		if (hasFrameBorder){
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(1));
		}else{
			sb.append(" frmaeborder=" + BsStringUtil.doubleQuotation(0));
		}
		switch(scrolling){
		case 1:
			sb.append(" scrolling=" + BsStringUtil.doubleQuotation("yes"));
			break;
		case 2:
			sb.append(" scrolling=" + BsStringUtil.doubleQuotation("no"));
		}

		sb.append(">");

		sb.append(tagEnd(HtmlTag.iframe, true));
		return sb.toString();
	}


	/**
	 *
	 * @param globalAttribute
	 * @param viewBox
	 * @return
	 * @throws Exception
	 */
	public String svg_start(HtmlGlobalAttribute globalAttribute, String viewBox) throws Exception{

		// viewBox is optional and comes after the global attributes. The start tag is followed by
		// a separator, and svg_end closes the element.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		addTagAttribute(tagAttributeList, "viewBox", viewBox);
		return tagStart(HtmlTag.svg, tagAttributeList, true).toString();
	}

	/**
	 *
	 * @return
	 */
	public String svg_end(){

		return tagEnd(HtmlTag.svg, true);
	}

	/**
	 *
	 * @param globalAttribute
	 * @param fill
	 * @param d
	 * @return
	 * @throws Exception
	 */
	public String path(HtmlGlobalAttribute globalAttribute, String fill, String d) throws Exception{
		// Returns only the start tag carrying fill and d, each dropped when empty; no end tag is
		// added.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		addTagAttribute(tagAttributeList, "fill", fill);
		addTagAttribute(tagAttributeList, "d", d);
		return tagStart(HtmlTag.path, tagAttributeList, true).toString();
	}

	/**
	 * Repeats the text of HtmlSpecialCharacter.space cnt times; a count of zero or less yields an
	 * empty string.
	 */
	public String space(int cnt) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cnt; i++) {
			sb.append(HtmlSpecialCharacter.space.value);
		}
		return sb.toString();
	}

	/**
	 * max and value are written only above zero, as double text such as 50.0. Leaving value out
	 * shows the bar as indeterminate in browsers, and the element is closed right away.
	 */
	public String progress(HtmlGlobalAttribute globalAttribute, double max, double value) throws Exception {
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		if (max > 0) {
			tagAttributeList.add(new HtmlTagAttribute("max", max));
		}
		if (value > 0) {
			tagAttributeList.add(new HtmlTagAttribute("value", value));
		}
		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.progress, tagAttributeList, false));
		sb.append(tagEnd(HtmlTag.progress, true));
		return sb.toString();
	}

	/**
	 *
	 * @param globalAttribute
	 * @param width
	 * @param height
	 * @param poster
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public String video(HtmlGlobalAttribute globalAttribute, int width, int height, String poster, String src) throws Exception {
		// src, width, height and poster follow the global attributes, and each is optional.
		// preload none and the bare controls attribute are always added, so every video shows its
		// controls and starts without downloading the file.
		List<HtmlTagAttribute> tagAttributeList = toAttributeList(globalAttribute);
		addTagAttribute(tagAttributeList, "src", src);
		if (width > 0) {
			addTagAttribute(tagAttributeList, "width", width);
		}
		if (height > 0) {
			addTagAttribute(tagAttributeList, "height", height);
		}
		addTagAttribute(tagAttributeList, "poster", poster);	//Jpegファイルを指定する。
		addTagAttribute(tagAttributeList, "preload", "none");	//preload
														//preload="none"			ブラウザーに、ファイルをダウンロードしないように指示します。
														//preload="metadata"		ブラウザーに metadata (以下のファイルの一部をダウンロード)をダウンロードするように指示します。
														//preload="auto" (既定)	ブラウザーに、ファイルを即時にダウンロードするように指示します。

		//コントロールを持つので、pre-loadは空の設定だが、poster属性を付与しておく。
		tagAttributeList.add(new HtmlTagAttribute("controls", null));	//再生ボタン含む
		StringBuilder sb = new StringBuilder();
		sb.append(tagStart(HtmlTag.video, tagAttributeList, false));
		sb.append(tagEnd(HtmlTag.video, true));
		return sb.toString();
	}
}
