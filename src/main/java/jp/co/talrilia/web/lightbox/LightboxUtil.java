/*
 * Supplies what a page needs to use the lightbox2 library: a stylesheet link for the head, a
 * script tag for the body, and the attributes an element carries to join a gallery. Both paths
 * start with ./, so they resolve against the URL of the page that includes them.
 */
package jp.co.talrilia.web.lightbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.html.common.HtmlTagAttribute;

@SuppressWarnings("nls")
public class LightboxUtil {

	private static final class SingletonHolder {
		private static final LightboxUtil instance = new LightboxUtil();
	}

	public static LightboxUtil getInstance() {
		return SingletonHolder.instance;
	}

	Map<String, String> scriptMap = new HashMap<>();

	public List<String> getHeadElementList() throws Exception {
		List<String> list = new ArrayList<>();
		list.add("<link rel=\"stylesheet\" href=\"./lightbox2/css/lightbox.min.css\">");
		return list;
	}

	public List<String> getBodyScriptSrcList() throws Exception {
		List<String> list = new ArrayList<>();

		list.add("<script src=\"./lightbox2/js/lightbox.min.js\"></script>");

		return list;
	}

	/**
	 * In lightbox2, elements sharing the same data-lightbox value form one group, and data-title
	 * supplies each item's caption, here taken from altName.
	 */
	public List<HtmlTagAttribute> createTagAttributeList(String groupName, String altName) throws Exception {
		List<HtmlTagAttribute> tagAttributeList = new ArrayList<>();

		tagAttributeList.add(new HtmlTagAttribute("data-lightbox", groupName));
		tagAttributeList.add(new HtmlTagAttribute("data-title", altName));

		return tagAttributeList;
	}

}
