/*
 * Records when a person agreed to a given set of terms, keyed by person id and terms id together.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * Composite key: one row per person per terms id, so agreeing again to the same terms maps to the
 * same key.
 */
@OrmPersistenceEntity(primaryKeyField = "personId, termsId", columnNameConvert = true)
public class Wbs1TermsAgreement implements Serializable, OrmEntity {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -6845692620465841594L;

	@ApcmFieldAnnotation(name = "個人ID")
	public long personId;

	@ApcmFieldAnnotation(name = "規約ID")
	public long termsId;

	@ApcmFieldAnnotation(name = "同意日時")
	public Calendar agreementDatetime;

	/**
	 * コンストラクタ
	 */
	public Wbs1TermsAgreement() {
		clear();
	}

	/**
	 * The class implements OrmEntity directly instead of extending OrmAbstractEntity, so it has
	 * its own reset; -1 and null mark no person, terms or agreement time.
	 */
	public void clear() {
		this.personId = -1L;
		this.termsId = -1L;
		this.agreementDatetime = null;
	}
}
