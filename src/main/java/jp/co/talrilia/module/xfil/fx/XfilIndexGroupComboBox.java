/*
 * Combo box listing index groups, optionally headed by a not-specified entry with id -1 that is
 * selected at start. Items are shown as "ID=" with the id and name, and getEntityId and
 * setEntityId read and set the choice by id.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;

class XfilIndexGroupComboBox extends FxComboBox<XfilIndexGroup> {

    /**
     * Constructor
     * @param enetityList
     *          Enetity list.
     * @param notSpecified
     *          is not specified valid.
     * @throws Exception
     */
    public XfilIndexGroupComboBox(
         List<XfilIndexGroup> enetityList
        ,boolean notSpecified
    ) throws Exception {

        // Field initializers run before this constructor body, so nullEnetity already exists here
        // even though it is declared below.
        nullEnetity.id = -1;

        for(int i = 0; i < enetityList.size(); i++) {
            XfilIndexGroup enetity = enetityList.get(i);
            this.getItems().add(enetity);
        }

        if(notSpecified) {
            XfilIndexGroup enetity = new XfilIndexGroup();
            enetity.id = -1;
            enetity.name = BsWords.getInstance().notSpecified;
            // Inserted at index 0 so the not-specified entry sits above all given groups.
            this.getItems().add(0, enetity);
            this.getSelectionModel().select(enetity);
        }
    }

    XfilIndexGroup nullEnetity = new XfilIndexGroup();

    @Override
    public String toString(XfilIndexGroup value) {

        String strValue = null;
        // Any id of zero or below, including the -1 sentinel, or no value (every group deleted),
        // is shown as the not-specified label.
        if(value != null && value.id > 0) {

            StringBuilder sb = new StringBuilder();
            sb.append("ID=" + value.id + ": ");
            // An empty name leaves just the prefix, as in "ID=7: ".
            if(!BsStringUtil.isEmpty(value.name)) {
                sb.append(value.name);
            }
            strValue = sb.toString();
        }
        else {
            strValue = BsWords.getInstance().notSpecified;
        }
        return strValue;
    }

    public long getEntityId() {

        XfilIndexGroup enetity = this.getSelectionModel().getSelectedItem();
        if(enetity != null) {
            return enetity.id;
        }
        // No selection and the not-specified entry both give -1.
        return -1;
    }

    /**
     * Set the enetity id.
     *
     * @param enetityId
     *          Enetity id.
     */
    public void setEntityId(long enetityId) {

        // The loop does not stop at a match, so with duplicate ids the last one is selected; with
        // no match the selection stays as it was.
        for(XfilIndexGroup enetity : this.getItems()) {
            if(enetity.id == enetityId) {
                this.getSelectionModel().select(enetity);
            }
        }
    }
}
