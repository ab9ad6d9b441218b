/*
 * Message form entity: three identifiers rendered as hidden inputs, a one-row, 60-column subject
 * field and a 12-row, 60-column body field, with labels 表題 and 本文.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

class Wbs1MessageImput extends OrmAbstractEntity implements Serializable {
	@ApcmFieldInput(inputType="hidden")
	public int messageCategoryId;
	@ApcmFieldInput(inputType="hidden")
	public long messageId;
	@ApcmFieldInput(inputType="hidden")
	public long toMessageId;
	@ApcmFieldAnnotation(name="表題")
	@ApcmFieldInput(columnCount="60", rowCount="1")
	public String subject;
	@ApcmFieldAnnotation(name="本文")
	@ApcmFieldInput(columnCount="60", rowCount="12")
	public String content;
}
