/*
 * A scheduled job record that the ORM persists with id as its primary key and the name and note
 * columns renamed. Its timestamps are exposed through XsysRecordContxet. clear resets both the
 * persisted fields and the transient runtime fields.
 */
package jp.co.talrilia.module.xsys.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XsysJob extends OrmAbstractEntity implements Serializable, XsysRecordContxet {

    private static final long serialVersionUID = -9215368164648221887L;
    /**
     * Filled from a sequence configured as { 1, 1 }; clear sets it to -1.
     */
    @OrmPersistenceField(sequence = { 1, 1 })
    public long id;
    public Calendar addDateTime;
    public Calendar updateDateTime;
    @OrmPersistenceField(columnName = "name_")
    @ApcmFieldInput(required = "true")
    @ApcmFieldAnnotation(name = "Name", dataSize = "255")
    public String name;
    public int triggerId;
    /**
     * value1 carries the Cron expression and is required, while value2 to value4 have no input
     * rules.
     */
    @ApcmFieldInput(required = "true")
    @ApcmFieldAnnotation(name = "Cron")
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    @ApcmFieldInput(required = "true")
    @ApcmFieldAnnotation(name = "Task ID")
    public String taskId;
    /**
     * clear defaults this to the disabled job status id.
     */
    public int statustId;
    @OrmPersistenceField(columnName = "note_")
    public String note;

    /**
     * These three fields are skipped by Java serialization; clear sets them to null or -1.
     */
    public transient java.util.Calendar startDateTime;
    public transient long period;
    public transient int executionCount;

    public XsysJob() {
        this.clear();
    }

    /**
     * The constructor calls this, so new jobs start with these defaults; addDateTime and
     * updateDateTime are not reset here.
     */
    @Override
    public void clear() {
        super.clear();

        id = -1;
        name = null;
        triggerId = XsysConstants.JobTrigger.NULL.id;
        value1 = null;
        value2 = null;
        value3 = null;
        value4 = null;
        taskId = null;
        statustId = XsysConstants.JobStatus.disable.id;
        note = null;

        startDateTime = null;
        period = -1;
        executionCount = -1;

    }

    @Override
    public Calendar getAddDateTime() {
        return addDateTime;
    }

    @Override
    public void setAddDateTime(Calendar addDateTime) {
        this.addDateTime = addDateTime;
    }

    @Override
    public Calendar getUpdateDateTime() {
        return updateDateTime;
    }

    @Override
    public void setUpdateDateTime(Calendar updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
