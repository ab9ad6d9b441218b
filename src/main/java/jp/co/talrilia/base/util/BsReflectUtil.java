package jp.co.talrilia.base.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * リフレクションユーティリティ
 *
 */
public final class BsReflectUtil
{
	public static Class[] enptyParamTypes = new Class[] {};

	public static final String PREFIX_get = "get";
	public static final String PREFIX_set = "set";

	public static final String MN_clone = "clone";
	public static final String MN_getInstance = "getInstance";



	/**
	 * コンストラクタ
	 *
	 */
	private BsReflectUtil()
	{

		// インスタンス化させない
	}



	/**
	 * フィールドを取得
	 *
	 * @param clazz
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static Field getField(Class clazz, String fieldName, boolean findParent) throws Exception
	{
		// Walks from the given class up through superclasses; returns null, not an exception, when
		// no class declares the field.
		Field field = null;
		do
		{
			try
			{
				// getDeclaredField sees private and protected fields but not inherited ones, hence
				// the manual walk up the hierarchy.
				field = clazz.getDeclaredField(fieldName);

			}
			catch (NoSuchFieldException e)
			{
				// 親を探す
			}
			if (field != null)
			{
				break;
			}
			// 親を探す
			if (!findParent)
			{
				// With findParent false only the given class is searched.
				break;
			}
			clazz = clazz.getSuperclass();
		}
		while (clazz != null);

		return field;
	}



	/**
	 * フィールドを取得
	 *
	 * @param fqcn
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static Field getField(String fqcn, String fieldName, boolean findParent) throws Exception
	{
		Class clazz = BsLangUtil.classForName(fqcn);
		return getField(clazz, fieldName, findParent);
	}



	/**
	 * メソッドを取得
	 *
	 * @param clazz
	 * @param methodName
	 * @param paramTypes
	 * @return
	 * @throws Exception
	 */
	public static Method getMethod(Class clazz, String methodName, Class[] paramTypes, boolean findParent) throws Exception
	{
		Method method = null;
		do
		{
			try
			{
				// Parameter types must match exactly; a subclass argument type will not match a
				// method declared with its supertype.
				method = clazz.getDeclaredMethod(methodName, paramTypes);
			}
			catch (NoSuchMethodException e)
			{
				// 親を探す
			}
			if (method != null)
			{

				break;
			}
			// 親を探す
			if (!findParent)
			{
				break;
			}
			clazz = clazz.getSuperclass();
		}
		while (clazz != null);

		return method;
	}



	/**
	 * メソッドを取得
	 *
	 * @param clazz
	 * @param methodName
	 * @return
	 * @throws Exception
	 */
	public static Method getMethod(Class clazz, String methodName, boolean findParent) throws Exception
	{
		// Looks up the no-argument overload only.
		return getMethod(clazz, methodName, enptyParamTypes, findParent);
	}



	/**
	 * メソッドを取得
	 *
	 * @param fqcn
	 * @param methodName
	 * @param paramTypes
	 * @return
	 * @throws Exception
	 */
	public static Method getMethod(String fqcn, String methodName, Class[] paramTypes, boolean findParent) throws Exception
	{
		Class clazz = BsLangUtil.classForName(fqcn);
		return getMethod(clazz, methodName, paramTypes, findParent);
	}



	/**
	 * 指定したフィールドの値を取得
	 *
	 * @param field
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Object getFieldValue(Field field, Object entity, boolean findParent) throws Exception
	{
		// Throws NullPointerException when entity is null.
		Class entityClazz = entity.getClass();

		Object value = null;
		// Public fields are read directly; private and protected ones are read only through a
		// get-prefixed getter, and package-private fields always yield null.
		if (Modifier.isPublic(field.getModifiers()))
		{
			field.setAccessible(true);
			value = field.get(entity);
		}
		else if (Modifier.isProtected(field.getModifiers()) || Modifier.isPrivate(field.getModifiers()))
		{
			// ゲッター
			Method method = getMethod(entityClazz, toGetterMethod(field.getName()), new Class[]{}, findParent);
			// No matching getter leaves the value null rather than failing.
			if (method != null)
			{
				value = method.invoke(entity);
			}
		}
		return value;
	}



	/**
	 * 指定したフィールドの値を取得
	 *
	 * @param fieldName
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Object getFieldValue(String fieldName, Object entity, boolean findParent) throws Exception
	{
		Class entityClazz = entity.getClass();

		Field field = getField(entityClazz, fieldName, findParent);
		// A missing field gives null, the same as a field whose value is null.
		if (field == null)
		{
			return null;
		}
		else
		{
			return BsReflectUtil.getFieldValue(field, entity, findParent);
		}
	}



	/**
	 * 指定したフィールドまたは引数なしのメソッドを呼び出し値を取得
	 *
	 *
	 * @param name
	 * @param entity
	 * @param findParent
	 * @return
	 * @throws Exception
	 */
	public static Object getValueByFieldAndMethod(String name, Object entity, boolean findParent) throws Exception
	{

		Class entityClazz = entity.getClass();

		Object value = null;
		// A field takes precedence over a no-argument method of the same name.
		Field field = getField(entityClazz, name, findParent);
		if (field != null)
		{
			// 変数を使う
			value = BsReflectUtil.getFieldValue(field, entity, findParent);
		}
		else
		{
			Method method = getMethod(entityClazz, name, new Class[]{}, findParent);
			if (method != null)
			{
				value = method.invoke(entity);
			}
		}
		return value;

	}



	/**
	 * セッター
	 *
	 * @param field
	 * @param entity
	 * @param value
	 */
	public static void setFieldValue(Field field, Object entity, Object value) throws Exception
	{
		Class fieldType = field.getType();
		field.setAccessible(true);

		// A null value cannot be stored into a primitive field, so a primitive's default value is
		// written instead.
		if (value != null)
		{
			field.set(entity, value);

		}
		else
		{
			// null

			if (fieldType.isPrimitive())
			{
				// プリミティブの場合
				value = BsLangUtil.getDefaultValue(fieldType);
			}

			field.set(entity, value);
		}
	}



	/**
	 * セッター
	 *
	 * @param fieldName
	 * @param entity
	 * @param value
	 */
	public static void setFieldValue(String fieldName, Object entity, Object value, boolean findParent) throws Exception
	{
		Class entityClazz = entity.getClass();

		// A missing field leaves field null, and the following call then fails.
		Field field = getField(entityClazz, fieldName, findParent);

		setFieldValue(field, entity, value);
	}



	/**
	 * 引数の値からメソッド引数の型の配列を作成する
	 *
	 * @throws Exception
	 */
	public static Class[] createParamTypes(Object... params) throws Exception
	{
		// Types come from the runtime classes of the arguments, so a null argument throws
		// NullPointerException, and an Integer argument will not match an int parameter.
		Class[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++)
		{
			paramTypes[i] = params[i].getClass();
		}
		return paramTypes;
	}



	/**
	 * 配列の引数1つ分のメソッド引数の型の配列を作成する
	 *
	 * @throws Exception
	 */
	public static Class[] createParamTypesForArray(Object param) throws Exception
	{
		// Wraps the array in a one-element type list so it is matched as a single array parameter
		// rather than spread as varargs.
		Class[] paramTypes = new Class[] { param.getClass() };
		return paramTypes;
	}



	/**
	 * メソッド呼び出し
	 *
	 * @param clazz
	 * @param methodName
	 * @param params
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Object invoke(Class clazz, String methodName, Object[] params, Object entity, boolean findParent) throws Exception
	{
		Class[] paramTypes = createParamTypes(params);
		Method method = getMethod(clazz, methodName, paramTypes, findParent);
		if (method == null)
		{
			// NoSuchMethodException
			throw new NoSuchMethodException(clazz.getName() + "." + methodName);
		}
		return method.invoke(entity, params);
	}



	/**
	 * メソッド呼び出し
	 *
	 * @param method
	 * @param params
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Object invoke(Method method, Object[] params, Object entity) throws Exception
	{
		// The computed types are not used; the call goes straight to the given method.
		Class[] paramTypes = createParamTypes(params);
		return method.invoke(entity, params);
	}



	/**
	 * メソッド呼び出し
	 *
	 * @param methodName
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Object invoke(String methodName, Object entity, boolean findParent) throws Exception
	{
		Class clazz = entity.getClass();
		Object[] params = new Object[]{};
		return invoke(clazz, methodName, params, entity, findParent);
	}



	/**
	 * メソッド呼び出し
	 *
	 * @param fqcn
	 * @param methodName
	 * @param methodParams
	 * @return
	 * @throws Exception
	 */
	public static Object invoke(String fqcn, String methodName, Object[] methodParams, boolean findParent) throws Exception
	{
		Class clazz = BsLangUtil.classForName(fqcn);
		// Kept as an explicit check so a null from classForName is reported as
		// ClassNotFoundException.
		if (clazz == null)
		{
			// ClassNotFoundException
			throw new ClassNotFoundException(fqcn);
		}
		Class[] paramTypes = createParamTypes(methodParams);
		Method method = getMethod(clazz, methodName, paramTypes, findParent);
		if (method == null)
		{
			// NoSuchMethodException
			throw new NoSuchMethodException(fqcn + "." + methodName);
		}

		// メソッドが静的ならインスタンス化しない
		Object entity = null;
		if (!Modifier.isStatic(method.getModifiers()))
		{

			// インスタンス化
			entity = clazz.newInstance();
		}

		// メソッド呼び出し
		return method.invoke(entity, methodParams);
	}



	/**
	 * メソッド呼び出し
	 *
	 * @param fqcn
	 * @param methodName
	 * @return
	 * @throws Exception
	 */
	public static Object invoke(String fqcn, String methodName, boolean findParent) throws Exception
	{
		Object[] methodParams = new Object[]{};
		return invoke(fqcn, methodName, methodParams, findParent);
	}



	/**
	 * フィールド名をゲッターメソッド名に変換
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static String toGetterMethod(String fieldName) throws Exception
	{
		return PREFIX_get + BsStringUtil.topCharToUpperCase(fieldName);
	}



	/**
	 * フィールド名をセッターメソッド名に変換
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static String toSetterMethod(String fieldName) throws Exception
	{
		return PREFIX_set + BsStringUtil.topCharToUpperCase(fieldName);
	}



	/**
	 * EntityのCloneメソッド
	 *
	 * <pre>
	 * 	public Object clone() throws CloneNotSupportedException
	 * 	{
	 * 		// TEntity clone = (TEntity)super.clone();
	 * 		// return clone;
	 * 	}
	 * </pre>
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static Method getCloneMethod(Class clazz) throws Exception
	{
		// Only clone declared on the class itself is found; with no such declaration method is
		// null and invokeCloneMethod throws NullPointerException.
		return getMethod(clazz, MN_clone, enptyParamTypes, false);
	}



	/**
	 * EntityのClone
	 *
	 * @param instance
	 * @return
	 * @throws Exception
	 */
	public static Object invokeCloneMethod(Object instance) throws Exception
	{
		Method method = BsReflectUtil.getCloneMethod(instance.getClass());
		// An empty array is passed, so the clone method is called with no arguments.
		return method.invoke(instance, enptyParamTypes);
	}



	/**
	 * インスタンス取得
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static Method getGetInstanceMethod(Class clazz) throws Exception
	{
		// getInstance is looked up only on the class itself, not inherited.
		return getMethod(clazz, MN_getInstance, enptyParamTypes, false);
	}



	/**
	 * インスタンス生成 getInstanceメソッドがあればそれを呼び出す。無ければクラスをインスタンス化する
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static Object createInstance(Class clazz) throws Exception
	{
		Method method = BsReflectUtil.getGetInstanceMethod(clazz);

		Object instance = null;
		if (method == null)
		{
			instance = clazz.newInstance();
		}
		else
		{
			// A null target is used, so getInstance must be static.
			instance = method.invoke(null, enptyParamTypes);

		}
		// A null from getInstance is logged and returned, not treated as an error.
		if (instance == null)
		{
			BsLogUtil.debug("getInstance:class=" + clazz.getName() + " instance is null.");
		}
		return instance;
	}



	/**
	 * インスタンス生成 getInstanceメソッドがあればそれを呼び出す。無ければクラスをインスタンス化する
	 *
	 * @param clazzName
	 * @return
	 * @throws Exception
	 */
	public static Object createInstance(String clazzName) throws Exception
	{
		Class clazz = BsLangUtil.classForName(clazzName);

		return createInstance(clazz);
	}



	/**
	 * 全てのフィールドのnull
	 *
	 * @param entity
	 * @throws Exception
	 */
	public static void setFiledNull(Object entity) throws Exception
	{
		Class entityClazz = entity.getClass();
		// getFields returns only public fields, including inherited ones; primitives are reset to
		// their defaults rather than null.
		Field[] fields = entityClazz.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()))
			{
				continue;
			}
			setFieldValue(field, entity, null);
		}
	}



	/**
	 * ゲッターメソッドか?
	 *
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static boolean isGetterMethod(Method method) throws Exception
	{
		// "get"より始まる
		if (!method.getName().startsWith(PREFIX_get))
		{
			return false;
		}

		// public
		if (!Modifier.isPublic(method.getModifiers()))
		{
			return false;
		}

		// 引数
		if (method.getParameterTypes().length > 0)
		{
			return false;
		}

		// 戻り値
		Class<?> returnType = method.getReturnType();

		// Void.TYPE is the primitive void, so methods declared to return void are excluded.
		boolean isVoid = (returnType == Void.TYPE);
		if (isVoid)
		{
			return false;
		}

		return true;
	}



	/**
	 * ゲッターメソッドか?
	 *
	 * @param clazz
	 * @param methodName
	 * @param paramTypes
	 * @return
	 * @throws Exception
	 */
	public static boolean isGetterMethod(Class clazz, String methodName, Class[] paramTypes) throws Exception
	{
		// A missing method gives null here, and isGetterMethod then throws NullPointerException.
		Method method = getMethod(clazz, methodName, paramTypes, true);
		return isGetterMethod(method);
	}



	/**
	 * ピリオド(.)区切りのクラス名からクラス名のみ取り出す
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static String extractClassName(String str) throws Exception
	{
		// Example: "a.b.Foo" splits to ["a","b","Foo"] and gives "Foo"; with no period the input
		// is returned unchanged.
		String[] strArray = Pattern.compile("[.]").split(str, 0);
		if (strArray.length > 1)
		{
			return strArray[strArray.length - 1];
		}
		return str;
	}



	/**
	 * 指定し項目のリストを作る var/method intList.add("int"); intList.add(getInt());
	 *
	 *
	 *
	 *
	 * @param entity
	 * @param fiealdList
	 * @return
	 * @throws Exception
	 */
	public static List<Object> createValueList(Object entity, List fiealdList, boolean findParent) throws Exception
	{
		List<Object> valueList = new ArrayList<Object>();
		for (int i = 0; i < fiealdList.size(); i++)
		{
			// Each entry may be a Field, a Method, or anything else whose toString is used as a
			// field or method name.
			Object strVarObj = fiealdList.get(i);
			Object value = null;
			if (strVarObj instanceof Field)
			{
				Field field = (Field)strVarObj;
				value = BsReflectUtil.getFieldValue(field, entity, findParent);

			}
			else if (strVarObj instanceof Method)
			{
				// メソッド呼び出し 引数無し
				Method method = (Method)strVarObj;
				value = method.invoke(entity, new Class[]{});
			}
			else
			{
				// メソッド呼び出し 引数無し フィールドが優先

				value = getValueByFieldAndMethod(strVarObj.toString(), entity, findParent);

			}
			valueList.add(value);
		}
		return valueList;
	}



	/**
	 * 親が素のクラスまでのクラスリストを作成
	 *
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static List<Class> createSuperClassList(Class clazz) throws Exception
	{
		List<Class> classList = new ArrayList<Class>();

		while (clazz != null)
		{
			classList.add(clazz);
			clazz = clazz.getSuperclass();
		}
		// Reversed so the list runs from Object down to the given class.
		Collections.reverse(classList);
		return classList;

	}



	/**
	 * コピー
	 *
	 * @param entity1
	 * @param entity2
	 * @throws Exception
	 */
	public static void copy(Object entity1, Object entity2) throws Exception
	{
		Class entity1Clazz = entity1.getClass();
		Class entity2Clazz = entity2.getClass();

		// フィールドをコピー
		{
			Field[] fields = entity1Clazz.getFields();
			for (int i = 0; i < fields.length; i++)
			{
				Field field1 = fields[i];
				// Only a field declared on entity2's own class is matched, looked up again by its
				// class name.
				Field field2 = BsReflectUtil.getField(entity2Clazz.getName(), field1.getName(), false);
				if (field2 != null)
				{
					Object obj = getFieldValue(field1, entity1, false);
					setFieldValue(field2, entity2, obj);
				}
			}
		}
		// メソッドをコピー
		{
			Method[] methods1 = entity1Clazz.getMethods();
			for (int i = 0; i < methods1.length; i++)
			{
				Method method1 = methods1[i];
				if (isGetterMethod(method1))
				{
					// ゲッターに対応するセッターを探す
					Method method2 = getMethod(entity2Clazz, PREFIX_set + method1.getName().substring(PREFIX_get.length()),
							new Class[] { method1.getReturnType() }, true);
					if (method2 != null)
					{
						Object ret = method1.invoke(entity1);
						method2.invoke(entity2, ret);
					}
				}
			}
		}

	}



	/***
	 * クラス名とフィールド名・メソッド名を結合する
	 *
	 * @param className
	 * @param fieldName
	 * @return
	 * @throws Exception
	 */
	public static String toClassFieldName(CharSequence className, CharSequence fieldName) throws Exception
	{
		return className + "#" + fieldName;
	}



	/***
	 * クラス名とフィールド名を結合する
	 *
	 * @param field
	 * @return
	 * @throws Exception
	 */
	public static String toClassFieldName(Field field) throws Exception
	{
		return toClassFieldName(field.getDeclaringClass().getName(), field.getName());
	}



	/***
	 * クラス名とメソッド名を結合する
	 *
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static String toClassMethodName(Method method) throws Exception
	{
		return toClassFieldName(method.getDeclaringClass().getName(), method.getName());
	}



	/**
	 * フィールドの型からインスタンスを作成する
	 *
	 * @param field
	 * @return
	 * @throws Exception
	 */
	public static List createList(Field field) throws Exception
	{
		// List型の実体の型
		Class<?> fiealClass = field.getType();

		List list = null;

		Type genericType = field.getGenericType();
		BsLogUtil.debug("genericType=" + genericType);
		if (genericType instanceof ParameterizedType)
		{
			ParameterizedType parameterizedType = (ParameterizedType)genericType;

			BsLogUtil.debug("parameterizedType.getTypeName()=" + parameterizedType.getTypeName());
			BsLogUtil.debug("parameterizedType.getActualTypeArguments()=" + parameterizedType.getActualTypeArguments()[0]);
			BsLogUtil.debug("parameterizedType.getOwnerType()=" + parameterizedType.getOwnerType());
			BsLogUtil.debug("parameterizedType.getRawType()=" + parameterizedType.getRawType());

			// List型はジェネリッククラスなので変数のクラスを生成する
			Class<?> rawType = (Class<?>)parameterizedType.getRawType();
			BsLogUtil.debug("Raw Type: " + rawType.getName());

			// A field declared as the List interface gets an ArrayList.
			list = rawType.isInterface() ? new ArrayList() : (List) rawType.getDeclaredConstructor().newInstance();
		}
		else
		{
			// Takes whichever public constructor comes first, which is only sure to work if that
			// one takes no arguments.
			if (fiealClass.isInterface())
			{
				list = new ArrayList();
			}
			else
			{
				Constructor constructor = fiealClass.getConstructors()[0];

				list = (List) constructor.newInstance();
			}
		}

		BsLogUtil.debug("instance=" + list.getClass().toGenericString());
		return list;
	}
}
