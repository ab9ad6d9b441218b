/*
 * Holds the editor form's values between form and submit inside the token map. The field
 * annotations set the inputs: hidden for the ids, the Editor.js JSON and the image id, and counted
 * text inputs for title and body. FieldName lists the fields that the form controller handles
 * specially.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

class Wbs1EditorJsData extends OrmAbstractEntity implements Serializable
{
	private static final long serialVersionUID = -3693374565956012773L;

	@ApcmFieldInput(inputType="hidden")
	public int articleCategoryId;

	@ApcmFieldInput(inputType="hidden")
	public long articleId;

	@ApcmFieldAnnotation(name="タイトル", dataSize="80")
	@ApcmFieldInput(characterCounter="true")
	public String title;

	@ApcmFieldAnnotation(name="本文", dataSize="400")
	@ApcmFieldInput(columnCount="80", rowCount="4", characterCounter="true")
	public String body;

	public String holder;

	@ApcmFieldInput(inputType="hidden")
	public String jsonTextLoad;

	@ApcmFieldAnnotation(name="アイキャッチ画像ID")
	@ApcmFieldInput(inputType="hidden")
	public long imageFileId;

	public enum FieldName {
		holder, jsonTextLoad, imageFileId
	}
}
