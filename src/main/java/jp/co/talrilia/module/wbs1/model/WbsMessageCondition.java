/*
 * Filter for message lookups by category, id, source, destination and status.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

public class WbsMessageCondition extends OrmAbstractEntity implements Serializable {


	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 2792998727362126960L;

	public CmsvConstants.MessageCategory messageCategory;

	/**
	 * Primitive long, so unlike the enum and String fields it cannot be null to mean no filter.
	 */
	public long messageId;

	public String source;

	public String destination;

	public CmsvConstants.MessageStatus messageStatus;
}
