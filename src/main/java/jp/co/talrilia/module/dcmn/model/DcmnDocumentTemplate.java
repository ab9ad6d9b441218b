/*
 * Serializable document-template entity with a code, name, category IDs and names, a note and a
 * file-resource ID, added to the fields inherited from OrmAdditionApplyPeriodDateImpl. The
 * constructor calls clear, so a new instance starts with null strings and fileResourceId set to
 * -1.
 */
package jp.co.talrilia.module.dcmn.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAdditionApplyPeriodDateImpl;

public class DcmnDocumentTemplate extends OrmAdditionApplyPeriodDateImpl implements Serializable {
	private static final long serialVersionUID = -8784713650586187919L;
	public String code;
	public String name;
	/** <@ormEnum=processId>初期(0)<,/@orm><@ormEnum=processId:1>批准済(1)<,/@orm><@ormEnum=processId:90>停止(90)	 */
	public int processId;
	public String categoryIds;
	public String categoryNames;
	public String note;
	/**
	 * Joined to dcmn_file_resource.id in the template list query; clear sets it to -1.
	 */
	public long fileResourceId;
	public DcmnDocumentTemplate(){
		clear();
	}
	public void clear() {
		super.clear();
		code = null;
		name = null;
		categoryIds = null;
		categoryNames = null;
		note = null;
		fileResourceId = -1;
	}
	@Override
	public boolean isAddition() {
		return false;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
