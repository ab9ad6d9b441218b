package jp.co.talrilia.base.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 言語ユーティリティクラス
 */
public final class BsLangUtil{

	/**
	 * コンストラクタ
	 */
	private BsLangUtil(){}
	
	
	/**
	 * クラスオブジェクトからプリミティブ型を取得
	 * @param p_clazz クラスオブジェクト
	 * @return プリミティブ型
	 * @throws Exception ラッパークラス以外の場合
	 */
	public static Class toPrimitiveType(Class p_clazz) throws Exception{
		
		// The wrapper classes are final, so isAssignableFrom here only matches the exact wrapper.
		// A primitive class such as int.class matches none of these branches and throws.
		if(Integer.class.isAssignableFrom(p_clazz)){
			return int.class;
		}else if(Short.class.isAssignableFrom(p_clazz)){
			return short.class;
		}else if(Long.class.isAssignableFrom(p_clazz)){
			return long.class;
		}else if(Byte.class.isAssignableFrom(p_clazz)){
			return byte.class;
		}else if(Double.class.isAssignableFrom(p_clazz)){
			return double.class;
		}else if(Float.class.isAssignableFrom(p_clazz)){
			return float.class;
		}else if(Character.class.isAssignableFrom(p_clazz)){
			return char.class;
		}else if(Boolean.class.isAssignableFrom(p_clazz)){
			return boolean.class;
		}else{
			throw new Exception(p_clazz.getName()+" のプリミティブ型はありません。");
		}
	}
	
	
	/**
	 * クラスオブジェクトからラッパークラスを取得
	 * @param p_clazz クラスオブジェクト
	 * @return ラッパークラス
	 * @throws Exception プリミティブ型以外の場合
	 */
	public static Class toWrapperClass(Class p_clazz) throws Exception{
		
		// Compares identity against primitive class tokens. A wrapper class such as Integer.class
		// is not accepted and throws.
		if(p_clazz==int.class){
			return Integer.class;
		}else if(p_clazz==short.class){
			return Short.class;
		}else if(p_clazz==long.class){
			return Long.class;
		}else if(p_clazz==byte.class){
			return Byte.class;
		}else if(p_clazz==double.class){
			return Double.class;
		}else if(p_clazz==float.class){
			return Float.class;
		}else if(p_clazz==char.class){
			return Character.class;
		}else if(p_clazz==boolean.class){
			return Boolean.class;
		}else{
			throw new Exception(p_clazz.getName()+" のラッパークラスはありません。");
		}
	}
	
	
	/**
	 * クラスオブジェクトがラッパークラスかどうかを判定
	 * @param p_clazz クラスオブジェクト
	 * @return ラッパークラスである場合はtrue。それ以外はfalse。
	 * @throws Exception
	 */
	public static boolean isWrapperClass(Class p_clazz) throws Exception{
		
		if(	Integer.class.isAssignableFrom(p_clazz)||
			Short.class.isAssignableFrom(p_clazz)||
			Long.class.isAssignableFrom(p_clazz)||
			Byte.class.isAssignableFrom(p_clazz)||
			Double.class.isAssignableFrom(p_clazz)||
			Float.class.isAssignableFrom(p_clazz)||
			Character.class.isAssignableFrom(p_clazz)||
			Boolean.class.isAssignableFrom(p_clazz)){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 代入可能かどうかを判定
	 * @param p_clazz クラスオブジェクト
	 * @param p_obj オブジェクト
	 * @return 代入可能の場合はtrue。それ以外はfalse。
	 * ・p_clazzが、抽象クラス、またはインターフェイスの場合。
	 * 　p_objが、p_clazzの実装クラスであればtrue。
	 * ・p_clazzが、具象クラスの場合。
	 * 　p_clazzとp_objのクラスが同じ場合のみtrue。
	 * @throws Exception
	 */
	public static boolean isAssignableFrom(Class p_clazz,Object p_obj) throws Exception{
		
		// A null object is reported as not assignable instead of causing an exception.
		if(p_obj==null){
			return false;
		}else{
			// A subclass or implementing class also counts as assignable.
			return p_clazz.isAssignableFrom(p_obj.getClass());
		}
	}
	
	
	/**
	 * クラスオブジェクトがバイト配列かどうかを判定
	 * @param p_clazz クラスオブジェクト
	 * @return バイト配列の場合はtrue。それ以外はfalse。
	 * @throws Exception
	 */
	public static boolean isByteArray(Class p_clazz) throws Exception{
		// Only a primitive byte[] matches. Byte[] has component type Byte.class and returns false.
		if(p_clazz.isArray()&&byte.class.isAssignableFrom(p_clazz.getComponentType())){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * デフォルト値を取得
	 * @param p_class クラスタイプ
	 * @return デフォルト値
	 * @throws Exception
	 */
	public static Object getDefaultValue(Class p_class) throws Exception{
		
		Object obj=null;
		
		// ラッパークラスの場合
		if(isWrapperClass(p_class)){
			// Wrappers are normalised first, so Integer.class and int.class get the same default.
			p_class=toPrimitiveType(p_class);
		}
		
		if(p_class==int.class){
			obj=0;
		}else if(p_class==short.class){
			obj=(short)0;
		}else if(p_class==long.class){
			obj=(long)0;
		}else if(p_class==byte.class){
			obj=(byte)0;
		}else if(p_class==double.class){
			obj=(double)0;
		}else if(p_class==float.class){
			obj=(float)0;
		}else if(p_class==char.class){
			obj='0';
		}else if(p_class==boolean.class){
			obj=false;
		}else{
			// Any class that is neither primitive nor a wrapper, such as String, throws.
			throw new Exception("Not suported. class="+p_class.getName());
		}
		
		return obj;
	}

	
	/**
	 * クラスオブジェクトを取得
	 * @param name クラス名称
	 * @param initialize 初期化フラグ
	 * @param loader クラスローダ
	 * @return クラスオブジェクト
	 */
	public static Class<?> classForName(String name,boolean initialize,ClassLoader loader) throws Exception{
		
		Class<?> clazz=null;
		try {
			clazz=Class.forName(name,initialize,loader);
		} catch (Error e) {
			// Linkage and initializer Errors from loading are wrapped into a checked Exception so
			// callers handle one type. ClassNotFoundException propagates unchanged.
			throw new Exception(e);
		}
		return clazz;
	}
	
	
	/**
	 * クラスオブジェクトを取得
	 * @param classOfEnum クラス名称
	 * @return クラスオブジェクト
	 */
	public static Class<?> classForName(String classOfEnum) throws Exception{
		
		Class<?> clazz=null;
		try {
			clazz=Class.forName(classOfEnum);
		} catch (Error e) {
			// Same wrapping as the three-argument overload.
			throw new Exception(e);
		}
		return clazz;
	}
	
	
	/**
	 * 列挙値を順序で取得
	 * @param classOfEnum 列挙クラス
	 * @param ordinal 順序
	 * @return 列挙値
	 */
	public static <E extends Enum<E>> E getEnumByOrdinal(Class<E> classOfEnum,int ordinal) {
		
		E enums[]=classOfEnum.getEnumConstants();
		// An ordinal outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		return enums[ordinal];
	}
	
	
	/**
	 * 列挙値を名称で取得
	 * @param enumType 列挙クラス
	 * @param name 名称
	 * @param ignoreCase true で大文字/小文字を無視して判定。false で大文字/小文字を無視しない。
	 * @return 列挙値
	 */
	public static <E extends Enum<E>> E getEnumByName(Class<E> enumType,String name,boolean ignoreCase){
		for(E v:enumType.getEnumConstants()){
			if(ignoreCase){
				if(v.name().equalsIgnoreCase(name)){
					return v;
				}
			}else{
				if(v.name().equals(name)){
					return v;
				}
			}
		}
		// Returns null when no constant matches, unlike Enum.valueOf, which throws.
		return null;
	}
	
	
	/**
	 * 列挙値を名称で取得。大文字/小文字を無視しない。
	 * @param enumType 列挙クラス
	 * @param name 名称
	 * @return 列挙値
	 */
	public static <E extends Enum<E>> E getEnumByName(Class<E> enumType,String name){
		return getEnumByName(enumType,name,false);
	}
	
	
	/**
	 * 列挙型からEnum型のListを返す
	 * @param enumType 列挙クラス
	 * @return enum型のリスト
	 * @throws Exception
	 */
	public static <E extends Enum<E>> List<E> toEnumList(Class<E> enumType) throws Exception{
		
		List<E> enumList=new ArrayList<E>();
		
		for(E v:enumType.getEnumConstants()){
			// The list keeps declaration order, so a constant's index equals its ordinal.
			enumList.add(v);
		}
		
		return enumList;
	}
	
	
	/**
	 * クラスファイル名に変換
	 * @param p_clazz クラスオブジェクト
	 * @return クラスファイル名
	 */
	public static String toClassFileName(Class p_clazz){
		// Uses the simple name, so a nested class yields "Inner.class" rather than
		// "Outer$Inner.class".
		return p_clazz.getSimpleName()+"."+BsJavaConstants.Extention._class.value;
	}
	
	
	/**
	 * パッケージをディレクトリ形式にする
	 * @param pkg パッケージ
	 * @return ディレクトリ形式
	 */
	public static String toPath(Package pkg){
		// Example: package "java.util" becomes "java/util/", with a trailing slash.
		return pkg.getName().replaceAll("\\.","/")+"/";
	}
}
