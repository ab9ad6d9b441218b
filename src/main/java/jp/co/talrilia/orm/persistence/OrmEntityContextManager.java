package jp.co.talrilia.orm.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * @see jp.co.talrilia.orm.persistence.OrmEntityContext クラスを管理するクラスです。<br>このクラスのインスタンスはシングルトンです。
 * 
 */
public class OrmEntityContextManager {

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialisation makes that creation happen only once.
     */
    private static final class SingletonHolder {
        private final static OrmEntityContextManager instance = new OrmEntityContextManager();
    }

    private Map<String, OrmEntityContext> entityContextMap;

    /**
     * コンストラクタ
     */
    private OrmEntityContextManager() {
        this.entityContextMap = new HashMap<String, OrmEntityContext>();
    }

    /**
     * インスタンスを取得
     * 
     * @return OrmEntityContextManager
     */
    public static OrmEntityContextManager getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized void clear() throws Exception {

        entityContextMap.clear();
    }

    /**
     * 指定されたエンティティクラスのクラス情報を保有するインスタンスを取得します。
     */
    public synchronized OrmEntityContext getEntityContext(Class entityClass) throws Exception {

        if (entityClass == null) {
            throw new NullPointerException("entityClass is NULL.");
        }

        // Keyed by class name, so same-named classes from different class loaders share one
        // context. The map is read and written only while holding this instance's lock.
        OrmEntityContext entityContext = entityContextMap.get(entityClass.getName());
        if (entityContext != null) {
            return entityContext;
        }

        entityContext = new OrmEntityContext(entityClass);
        entityContextMap.put(entityClass.getName(), entityContext);

        return entityContext;
    }
}
