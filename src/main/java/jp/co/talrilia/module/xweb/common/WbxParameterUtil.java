/*
 * Copies entity field values into a flat parameter map keyed by entity name plus field name.
 * createParamMap walks the given entities and hands each to setToParamMap under its simple class
 * name. setToParamMap lists the class's fields with their metadata from MmdxUtil3, keeps only
 * those MmdxValueMapper enables, reads them by reflection and stores them under keys built by
 * MmdxFieldKeyCreator.
 */
package jp.co.talrilia.module.xweb.common;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public class WbxParameterUtil extends BsLoggableObject {

  private static final class SingletonHolder {
    private final static WbxParameterUtil instance = new WbxParameterUtil();
  }

  public static WbxParameterUtil getInstance() {
    return SingletonHolder.instance;
  }

  public static char delimiter = '.';

  public void setToParamMap(Object entity, String entityName, Map<String, Object> paramMap) throws Exception {
    List<Map.Entry<Field, MmdField>> mapEntryList = MmdxUtil3.createFieldEntryList(entity.getClass());
    for (int i = 0; i < mapEntryList.size(); i++) {
      Map.Entry<Field, MmdField> mapEntry = mapEntryList.get(i);
      Field field = mapEntry.getKey();
      MmdField mmdField = mapEntry.getValue();
      // Fields the mapper rejects are skipped and never reach the map.
      if (MmdxValueMapper.getInstance().enabled(field, mmdField)) {
        Object fileldValue = BsReflectUtil.getFieldValue(field, entity, true);
        String key = MmdxFieldKeyCreator.getInstance().createKey(entityName, field.getName());
        // Keys that collide overwrite earlier entries, so two entities of the same simple class
        // name leave only the later values.
        paramMap.put(key, fileldValue);
      }
    }
  }

  public WbsUrlParameterMap createParamMap(Object... entitys) throws Exception {
    WbsUrlParameterMap paramMap = new WbsUrlParameterMap();
    for (int i = 0; i < entitys.length; i++) {
      Object entity = entitys[i];
      // A null element throws at getClass().
      setToParamMap(entity, entity.getClass().getSimpleName(), paramMap);
    }
    return paramMap;
  }

}
