/*
 * Combo box of file handler configs that can offer a "not specified" choice. A sentinel config
 * with id -1 stands for no choice: the constructor can put it first and select it, and setEntityId
 * falls back to it. getEntityId reports -1 for the sentinel or an empty selection, and toString
 * gives each item's label.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;

class XfilFileHandlerConfigComboBox extends FxComboBox<XfilFileHandleConfig> {

	/**
	 * Sentinel for "not specified"; its id is set to -1 in the constructor.
	 */
	XfilFileHandleConfig nullEnetity = new XfilFileHandleConfig(); 
	public XfilFileHandlerConfigComboBox(final List<XfilFileHandleConfig> enetityList,
			final boolean notSpecified)throws Exception{
		super();
		nullEnetity.id = -1;
		for(int i = 0; i < enetityList.size(); i++){
			XfilFileHandleConfig enetity = enetityList.get(i);
			getItems().add(enetity);	
		}

		// Inserted at index 0 after the real items are added, so it is listed first and is the
		// initial choice.
		if(notSpecified){
			getItems().add(0, nullEnetity);
			getSelectionModel().select(nullEnetity);
		}
	}
	@Override
	public String toString(final XfilFileHandleConfig value) {
		String strValue = null;
		// Any id of 0 or less, or no value (an empty list: every config deleted), shows as "not
		// specified"; a real id shows as, for example, "ID=5: name".
		if(value != null && value.id > 0){
			StringBuilder sb = new StringBuilder();
			// For id 5 with an empty name the label is "ID=5: " with nothing after the colon.
			sb.append("ID=" + value.id + ": ");
			if(!BsStringUtil.isEmpty(value.name)){
				sb.append(value.name);
			}
			strValue = sb.toString();

		}else{
			strValue = BsWords.getInstance().notSpecified;
		}
		return strValue;
	}

	public long getEntityId() {
		XfilFileHandleConfig enetity = getSelectionModel().getSelectedItem();
		if(enetity != null){
			return enetity.id;
		}
		return nullEnetity.id;
	}

	/**
	 * Selects the first item whose id matches. If none matches the sentinel is selected, so
	 * getEntityId then returns -1.
	 */
	public void setEntityId(final long enetityId) {
		for(XfilFileHandleConfig enetity : getItems()){
			if(enetity.id == enetityId){
				getSelectionModel().select(enetity);
				return;
			}
		}
		getSelectionModel().select(nullEnetity);
	}

}
