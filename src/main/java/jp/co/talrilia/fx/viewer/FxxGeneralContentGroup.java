/*
 * Content group over a public list whose entries are cast on access, so the list accepts any
 * object but each fetched entry must implement FxxContent.
 */
package jp.co.talrilia.fx.viewer;

import java.util.ArrayList;
import java.util.List;

public class FxxGeneralContentGroup implements FxxContentGroup {

	protected String	title;

	public List<Object> dataList;

	public FxxGeneralContentGroup() throws Exception {
		dataList = new ArrayList<>();
	}

	@Override
	public String getTitle() throws Exception {
		return title;
	}

	public void setTitle(String title) throws Exception {
		this.title = title;
	}

	@Override
	public int getContentCount() throws Exception {
		return dataList.size();
	}

	@Override
	public FxxContent getContent(int index) throws Exception {

		Object obj = dataList.get(index);

		// A non-content entry throws ClassCastException here; an out-of-range index throws from
		// the list.
		return (FxxContent) obj;
	}
}
