/*
 * A task record that the ORM persists with id as its primary key and the name and note columns
 * renamed. It holds a type id and four generic value strings, and its timestamps are exposed
 * through XsysRecordContxet.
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
public class XsysTask extends OrmAbstractEntity implements Serializable, XsysRecordContxet {

    private static final long serialVersionUID = 9059454151993700356L;
    @OrmPersistenceField(sequence = { 1, 1 })
    public long id;
    public Calendar addDateTime;
    public Calendar updateDateTime;
    @OrmPersistenceField(columnName = "name_")
    @ApcmFieldInput(required = "true")
    @ApcmFieldAnnotation(name = "Name", dataSize = "255")
    public String name;
    /**
     * clear sets this to the NULL task type id.
     */
    public int taskTypeId;
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    @OrmPersistenceField(columnName = "note_")
    public String note;

    public XsysTask() {
        this.clear();
    }

    /**
     * The constructor calls this. It resets id to -1 and the other fields to null or the NULL
     * type, but it leaves both timestamps untouched.
     */
    @Override
    public void clear() {
        super.clear();

        id = -1;
        name = null;
        taskTypeId = XsysConstants.TaskType.NULL.id;
        value1 = null;
        value2 = null;
        value3 = null;
        value4 = null;
        note = null;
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
