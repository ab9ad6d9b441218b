/*
 * Combo box for choosing file extensions: each file category becomes an item made of its name, a
 * colon and a space, and its extensions as CSV, with the NULL category shown as the not-specified
 * word. The text is editable, and toString reduces an item to its extension part alone.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;

/**
 * XfilIFileExtentionComboBox
 */
class XfilIFileExtentionComboBox extends FxComboBox<String> {

    /**
     * Separates the category name from the extension list; toString cuts at its first occurrence.
     */
    String  delimiter = BsUnicode.colon.string + BsUnicode.space.string;
    String  notSpecified;

    /**
     * Constructor
     *
     * @throws Exception
     */
    public XfilIFileExtentionComboBox() throws Exception {
        this.notSpecified = BsWords.getInstance().notSpecified;

        List<XfilConstants.FileCategory> lists = XfilUtil.createFileCategoryList();

        for (XfilConstants.FileCategory fileCategory : lists) {
            String categoryItem = null;

            if (fileCategory == XfilConstants.FileCategory.NULL) {
                categoryItem = this.notSpecified;
            }
            else {
                List<String> extList = XfilConstants.getExtentionList(fileCategory);
                categoryItem = fileCategory.name() + this.delimiter + BsCsvUtil.toCsv(extList);
            }

            this.getItems().add(categoryItem);
        }

        this.setEditable(true);
    }

    @Override
    public String toStringForList(String object) {

        String result = null;

        // Only an item equal to the bare delimiter is blanked in the list; every other item is
        // shown unchanged.
        if (!delimiter.equals(object)) {
            result = object;
        }

        return result;
    }

    @Override
    public String toString(String object) {

        String result = object;
        if (object != null) {

            // For an item "CAT: a,b" the delimiter is found at index 3 and, with its length of 2,
            // the result starts at 5 and is "a,b". The not-specified word, in any letter case,
            // becomes null, and typed text without the delimiter passes through.
            int index = object.indexOf(this.delimiter);

            if (index >= 0) {
                result = object.substring(index + this.delimiter.length());
            }
            else if (this.notSpecified.equalsIgnoreCase(result)) {
                result = null;
            }
            else {
                result = object;
            }
        }
        return result;
    }

    @Override
    protected String fromString(String string) {
        return string;
    }
}
