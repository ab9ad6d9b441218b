/*
 * A user record whose primary key comes from the getEntityId method rather than from a field. It
 * stores the user name, password, permission ids string and password expiration value.
 */
package jp.co.talrilia.module.xsys.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsysUser extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = 5202804623374905486L;
    public String userName;
    public String password;
    public String permissionIds;
    public int passwordExpirationDate;

    public XsysUser() {
        this.clear();
    }

    /**
     * The constructor calls this after the superclass reset. It sets the strings to null and
     * passwordExpirationDate to 0.
     */
    @Override
    public void clear() {
        super.clear();

        userName = null;
        password = null;
        permissionIds = null;
        passwordExpirationDate = 0;
    }

}
