/*
 * Presents a list of entities as an HTML table model, with one column per field of the entity
 * class, inherited fields included, and one row per entity. The constructor takes the class from
 * the varargs array's component type. It pairs each field with an MmdField built from that field,
 * the class's OrmPersistenceEntity annotation and a word manager. Header text comes from the
 * paired MmdField, and cell text comes from reading the field reflectively on the row's entity.
 * setEntityList must be called before getRowCount or getCellValue.
 */
package jp.co.talrilia.module.xweb.common;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.model.fx.Y_ApcmFxUtil3;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * Webモジュール向けのデフォルト実装クラス(エンティティの内容をフィールドの属性情報 含めて利用)。
 * 
 * @param <T> エンティティの型
 */
public class HtmlTableModelForEntity<T> extends BsLoggableObject implements HtmlTableModel {

	private Class<T> entityClass;
	private List<AbstractMap.SimpleEntry<Field, MmdField>> mapEntryList;
	private List<T> entityList;
	DtsWordManagerImpl wordManager = new DtsWordManagerImpl();

	// コンストラクタ
	// ・・・エンティティをラップするための情報を初期化

	@SuppressWarnings("unchecked")
	public HtmlTableModelForEntity(T... t) throws Exception {

		// The class comes from the runtime type of the varargs array rather than from its
		// elements, so callers may pass zero entities and still get columns.
		entityClass = (Class<T>) t.getClass().getComponentType();

		// Webアノテーションを取得するためのエンティティクラス
		List<Field> fieldList = MmdUtil.createFieldListWithSuper(entityClass);
		// getAnnotation returns null when the class carries no such annotation, and that null is
		// passed on to createMmd as is.
		OrmPersistenceEntity persistenceEntity = entityClass.getAnnotation(OrmPersistenceEntity.class);

		mapEntryList = new ArrayList<AbstractMap.SimpleEntry<Field, MmdField>>();

		// Column order is the order of fieldList, and columnId values later index mapEntryList in
		// this same order.
		for (int i = 0; i < fieldList.size(); i++) {

			Field field = fieldList.get(i);
			MmdField mmdField = Y_ApcmFxUtil3.createMmd(field, persistenceEntity, wordManager);

			AbstractMap.SimpleEntry<Field, MmdField> mapEntry = new AbstractMap.SimpleEntry<Field, MmdField>(field, mmdField);
			mapEntryList.add(mapEntry);
		}
	}

	@Override
	public int getColumnCount() throws Exception {
		return mapEntryList.size();
	}

	@Override
	public int getRowCount() throws Exception {
		return entityList.size();
	}

	@Override
	public String getHeaderValue(int columnId) throws Exception {

		MmdField mmdField = getMmdField(columnId);
		return MmdxUtil.getHeaderValueByString(mmdField);
	}

	@Override
	public String getCellValue(int rowId, int columnId) throws Exception {

		// rowId and columnId index entityList and mapEntryList directly, so an index outside
		// either list makes List.get throw IndexOutOfBoundsException.
		T entity = entityList.get(rowId);
		AbstractMap.SimpleEntry<Field, MmdField> mapEntry = mapEntryList.get(columnId);
		Field field = mapEntry.getKey();

		Object value = BsReflectUtil.getFieldValue(field, entity, true);
		return BsStringUtil.toString(value);
	}

	/** フィールドindex:mmdFieldで取得。 */
	public MmdField getMmdField(int columnId) throws Exception {

		AbstractMap.SimpleEntry<Field, MmdField> entry = mapEntryList.get(columnId);
		return entry.getValue();
	}

	/** {@link #entityList} */
	public List<T> getEntityList() {
		return entityList;
	}

	/** {@link #entityList} */
	public void setEntityList(List<T> entityList) {
		this.entityList = entityList;
	}

}
