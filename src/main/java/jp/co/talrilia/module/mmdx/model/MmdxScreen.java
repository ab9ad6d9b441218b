package jp.co.talrilia.module.mmdx.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMDX画面定義エンティティー。 <br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class MmdxScreen extends OrmEntityIdImpl implements Serializable {

	/**
	 * シリアルバージョン
	 */
	private static final long		serialVersionUID	= -180251445206490558L;

	public String					screenName;

	public String					note;

	/**
	 * Marked transient, so its contents are not serialized; readObject gives a deserialized screen
	 * an empty list.
	 */
	public transient List<MmdxScreenItem>	itemList		= new ArrayList<MmdxScreenItem>();

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxScreen() {
		clear();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.talrilia.orm.entity.OrmEntityIdImpl#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		this.screenName = null;
		this.note = null;
		// The list is emptied in place and keeps the same instance.
		this.itemList.clear();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.itemList = new ArrayList<MmdxScreenItem>();
	}
}
