/*
 * Contract for entities that expose a long id and add and update Calendar timestamps through
 * getters and setters.
 */
package jp.co.talrilia.module.xfil.model;

import java.util.Calendar;

public interface XormPersistence {

	long getId();

	void setId(long id);

	Calendar getAddTimestamp();

	void setAddTimestamp(Calendar addTimestamp);

	Calendar getUpdateTimestamp();

	void setUpdateTimestamp(Calendar updateTimestamp);

}
