/*
 * Builds a form by giving the base builder its parts from a WbsAbstractFormData. build stores the
 * data before calling the base build, and each overridden part reads that stored data, so the
 * parts depend on build having run first. The icon gets a 1rem spacer, the title becomes a level-5
 * heading, and the controls are always wrapped in a divControls div.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;

public class WbxFormBuilder extends WbsAbstractFormBaseBuilder {

	public WbxFormBuilder(XwebHtmlBuilder htmlBuilder) {
		super(htmlBuilder);

		// The flag is set after the base constructor has run.
		this.formTagEnabled = true;
	}

	protected WbsAbstractFormData formData;

	public String build(WbsAbstractFormData formData) throws Exception {

		// The data must be stored first, because the part getters below read it.
		this.formData = formData;

		return super.build();
	}

	@Override
	public String getIcon() throws Exception {

		StringBuilder sb = new StringBuilder();

		if (BsStringUtil.isEmpty(this.formData.getIcon()) == false) {
			sb.append(this.formData.getIcon());

			// The spacer follows only a non-empty icon.
			sb.append(this.htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
		}

		return sb.toString();
	}

	@Override
	public String getTitle() throws Exception {

		StringBuilder sb = new StringBuilder();

		if (BsStringUtil.isEmpty(this.formData.getTitle()) == false) {
			// An empty title produces no heading at all.
			sb.append(this.htmlBuilder.h(5, this.formData.getTitle()));
		}

		return sb.toString();
	}

	@Override
	public String getDescription() throws Exception {
		return this.formData.getDescription();
	}

	@Override
	public String getFileds() throws Exception {
		return this.formData.getFileds();
	}

	@Override
	public String getControls() throws Exception {

		StringBuilder sb = new StringBuilder();

		// The wrapper div is written even when there are no controls.
		sb.append(this.htmlBuilder.div_start(new String[] { "divControls" }));

		if (BsStringUtil.isEmpty(this.formData.getControls()) == false) {
			sb.append(this.formData.getControls());
		}

		sb.append(this.htmlBuilder.div_end());

		return sb.toString();
	}

	@Override
	public String getFooter() throws Exception {
		return this.formData.getFooter();
	}
}
