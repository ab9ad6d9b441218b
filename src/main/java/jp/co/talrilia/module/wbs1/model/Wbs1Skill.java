/*
 * One work-history entry on a person's skill sheet: period worked, project summary, role, scale,
 * languages, operating systems, databases, frameworks and work phase, each a text field with a
 * placeholder hint for the input form. The id and personId are hidden inputs, and the class
 * defines no constructor or clear of its own.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * Mapped with id as primary key; id and personId are int here, whereas Wbs1TermsAgreement holds
 * personId as long, so a long id must be narrowed by a cast before it is stored. period is capped
 * at dataSize 40 and the other text fields at 120.
 */
@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class Wbs1Skill extends OrmAbstractEntity implements Serializable {


	/** SerializableVersionUID */
	private static final long serialVersionUID = -4374164610582585256L;

	/** スキルID */
	@ApcmFieldAnnotation(name = "スキルID")
	@ApcmFieldInput(inputType="hidden")
	@OrmPersistenceField(sequence = { 1, 1 })
	public int id;

	/** 個人ID */
	@ApcmFieldAnnotation(name = "個人ID")
	@ApcmFieldInput(inputType="hidden")
	public int personId;

	/** 期間（稼動月） */
	@ApcmFieldAnnotation(name = "期間（稼動月）", dataSize = "40")
	@ApcmFieldInput(placeholder = "例） " + "2023年4月～2024年3月（12カ月）")
	public String period;

	/** 業務概要・プロジェクト名 */
	@ApcmFieldAnnotation(name = "業務概要プロジェクト名", arrangement = "1", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "太郎")
	public String businessContent;

	/** 役割・規模 */
	@ApcmFieldAnnotation(name = "役割規模", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "ヤマダ")
	public String role;

	/** 規模 */
	@ApcmFieldAnnotation(name = "規模", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "ヤマダ")
	public String scale;

	/** 開発言語等 */
	@ApcmFieldAnnotation(name = "開発言語等", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "java, C++, PHP")
	public String language;

	/** OS等 */
	@ApcmFieldAnnotation(name = "OS等", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "CENTOS, Windows 10")
	public String os;

	/** データベース等 */
	@ApcmFieldAnnotation(name = "データベース等", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "ORACLE, PostgreSQL, SQL Server")
	public String db;

	/** FW、MW、ツール等 */
	@ApcmFieldAnnotation(name = "FW、MW、ツール等", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "JEE")
	public String framework;

	/** 作業工程 */
	@ApcmFieldAnnotation(name = "作業工程", dataSize = "120")
	@ApcmFieldInput(placeholder = "例） " + "要件定義")
	public String workingProcess;

}
