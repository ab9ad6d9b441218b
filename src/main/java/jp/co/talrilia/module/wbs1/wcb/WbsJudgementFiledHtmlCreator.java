/*
 * Adjusts the generic entity field rendering for judgement forms. Before the base enable check,
 * the judgementReason field's input type is set to text. The judgementStatusId field is rendered
 * as a select listing every JudgementStatus, with its id as the value and nameJp as the label, and
 * the entity's current value preselected. Every other field is rendered by the base class
 * unchanged.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;

public class WbsJudgementFiledHtmlCreator extends WbsFiledHtmlCreator {

	public WbsJudgementFiledHtmlCreator(HtmlBuilder htmlBuilder) {
		super(htmlBuilder);
	}
	
	@Override
	protected boolean isEnabled(Field field, MmdField mmdField, int index) throws Exception {
		if(field.getName().equals(Wbs1Judgement.FieldName.judgementReason.name())) {
			// This changes the shared MmdField object itself, so the text input type persists
			// after this call for later rendering of the field.
			mmdField.inputType = HtmlConstants.HtmlInputType.text.name();
			return super.isEnabled(field, mmdField, index);
		}
		
		return super.isEnabled(field, mmdField, index);
	}

	@Override
	protected String createFiledHtml(
			Object entity
			, String entityName
			, XsysValidationResult validationResult 
			, Field field
			, MmdField mmdField
			, int index
			) throws Exception {
		getLogger().debug("createFiledHtml:field.getName()=" + field.getName());
		//セレクトコンポーネント
		if(field.getName().equals(Wbs1Judgement.FieldName.judgementStatusId.name())) {
			// Builds the input name from the row index, entity name and field name, so the posted
			// value maps back to this field of this entity.
			String inputName = MmdxFieldKeyCreator.getInstance().createKey(index, new String [] {entityName, mmdField.fieldName});
			
			//選択肢の作成
			List<BsPair<String, String>> pairList = new ArrayList<BsPair<String, String>>();  
			for(Wbs1Constants.JudgementStatus judgementStatus : Wbs1Constants.JudgementStatus.values()) {
				// Options follow the declaration order of the JudgementStatus constants.
				pairList.add(new BsPair(judgementStatus.id, judgementStatus.nameJp));
			}
			// The current field value is passed to select so the matching option is preselected.
			Object value = this.getFieldValue(entity, field, mmdField, index);
			
			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute(); 
			StringBuilder sb = new StringBuilder();
			sb.append(this.getHtmlBuilder().div_start());
			String defaultLabel = null;
			// A null default label is passed, so no separate placeholder label is given to select.
			sb.append(this.getHtmlBuilder().select(globalAttribute, inputName, pairList, value, defaultLabel));
			sb.append(this.getHtmlBuilder().div_end());
			// A spacer div with the half-rem height class follows the select.
			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
			return sb.toString();

		//それ以外
		} else {
			return super.createFiledHtml(entity, entityName, validationResult, field, mmdField, index);
		}
	}

}
