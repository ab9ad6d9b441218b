/*
 * Accessors for a record's creation and last-update timestamps, implemented by XsysJob and
 * XsysTask.
 */
package jp.co.talrilia.module.xsys.model;

import java.util.Calendar;

public interface XsysRecordContxet {

    public Calendar getAddDateTime();

    public void setAddDateTime(Calendar addDateTime);

    public Calendar getUpdateDateTime();

    public void setUpdateDateTime(Calendar updateDateTime);
}
