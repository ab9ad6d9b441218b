/*
 * Plain holder of the parts a form builder asks for. The form name defaults to "form1", and the
 * other getters return their fields as set, possibly null.
 */
package jp.co.talrilia.module.xweb.common;

public class WbxFormData extends WbsAbstractFormData {

	public String formName = "form1";
	public String icon;
	public String title;
	public String description;
	public String fileds;
	public String controls;
	public String footer;

	@Override
	public String getFormName() throws Exception {
		return this.formName;
	}

	@Override
	public String getIcon() throws Exception {
		return this.icon;
	}

	@Override
	public String getTitle() throws Exception {
		return this.title;
	}

	@Override
	public String getDescription() throws Exception {
		return this.description;
	}

	@Override
	public String getFileds() throws Exception {
		return this.fileds;
	}

	@Override
	public String getControls() throws Exception {
		return this.controls;
	}

	@Override
	public String getFooter() throws Exception {
		return this.footer;
	}

}
