/*
 * Holds the form's input text (required, up to 5000 characters per its annotation) and the summary
 * result, which is disabled for input, for storage in the token map and use by the summary task.
 */
package jp.co.talrilia.assembler.wbs;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;

class WbsSentence implements Serializable {

    private static final long serialVersionUID = -8496349564378233421L;

    public enum FieldName {
        sentence,
    }

    @ApcmFieldAnnotation(name = "文章", dataSize = "5000")
    @ApcmFieldInput(required = "true", columnCount = "80", rowCount="10")
    public String sentence;

    @ApcmFieldAnnotation(name = "結果")
    @ApcmFieldInput(enabled = "false")
    public String conveted;

}
