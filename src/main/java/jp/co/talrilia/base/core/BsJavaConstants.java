/*
 * Holds shared constants for byte sizes, file extensions, system property keys, unsigned integer
 * maxima and binary byte multiples, plus two conversions between class names and jar entry names.
 * The enums work out their string values in their constructors. EXTENTION_dot_class and
 * EXTENTION_dot_jar join BsStringUtil.period_str to those values when the class loads.
 * classNameToJarEntryName and JarEntryNameToClassNameT use EXTENTION_dot_class to add and strip
 * the suffix.
 */
package jp.co.talrilia.base.core;

import java.math.BigDecimal;

import jp.co.talrilia.base.util.BsSIUnitUtil;

public class BsJavaConstants {
	
	/** int のバイトサイズ */
	public static final int INTEGER_SIZE = 4;
	
	/** long のバイトサイズ */
	public static final int LONG_SIZE = 8;
	
	/** コンストラクタ */
	private BsJavaConstants(){}
	
	/** 拡張子 */
	public static enum Extention{
		_class("class"),
		/**
		 * The jar constant passes null, so its value falls back to the constant name "jar", while
		 * _class needs an explicit value because its name carries a leading underscore.
		 */
		jar(null),;
		
		/** 定数値 */
		public final String value;
		
		/**
		 * コンストラクタ
		 * @param p_value 定数値。null の場合は列挙名を使用
		 */
		private Extention(String p_value){
			// A null argument means the constant name itself is the value.
			if(p_value==null){
				value=name();
			}else{
				value=p_value;
			}
		}
	}
	
	/** システムプロパティキー */
	public static enum SysKey{
		java_version,
		java_vendor,
		java_vendor_url,
		java_home,
		java_vm_specification_name,
		java_vm_specification_version,
		java_vm_specification_vendor,
		java_vm_name,
		java_vm_version,
		java_vm_vendor,
		java_specification_name,
		java_specification_version,
		java_specification_vendor,
		java_class_version,
		java_class_path,
		java_library_path,
		java_io_tmpdir,
		java_compiler,
		java_ext_dirs,
		os_name,
		os_version,
		os_arch,
		file_separator,
		file_encoding,
		path_separator,
		line_separator,
		user_name,
		user_home,
		user_dir,
		sun_arch_data_model,
		sun_java_command,
		sun_jnu_encoding;

		/** 定数値 */
		public final String value;
		
		/**
		 * コンストラクタ
		 */
		private SysKey(){
			// Each underscore becomes a dot, so java_io_tmpdir gives "java.io.tmpdir" and
			// line_separator gives "line.separator".
			this.value=this.name().replace("_", ".");	// 「_」 を 「.」 に置換
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString(){
			// Returning the dotted value instead of the enum name means string concatenation and
			// printing yield the property key directly.
			return this.value;
		}
	}
	
	// #############################################
	
	/** 8ビット符号なし整数の上限値 */
	public static final short BIT_8_UNSIGNED__MAX = (short) (int) (Math.pow(2, 8)-1);
	
	/** 16ビット符号なし整数の上限値 */
	public static final int BIT_16_UNSIGNED__MAX = (int) (Math.pow(2, 16)-1);
	
	/** 24ビット符号なし整数の上限値 */
	public static final int BIT_24_UNSIGNED__MAX = (int) (Math.pow(2, 24)-1);
	
	/** 32ビット符号なし整数の上限値 */
	public static final long BIT_32_UNSIGNED__MAX = (long) (Math.pow(2, 32)-1);
	
	/** 64ビット符号なし整数の上限値 */
	public static final long BIT_64_UNSIGNED__MAX = (long) (Math.pow(2, 64)-1);
	
	/** バイナリバイト(KiB) */
	public static final short BINARY_BYTE_1K = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.KiB).shortValue();

	/** バイナリバイト(MiB) */
	public static final int BINARY_BYTE_1M = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.MiB).intValue();

	/** バイナリバイト(GiB) */
	public static final int BINARY_BYTE_1G = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.GiB).intValue();

	/** バイナリバイト(TiB) */
	public static final long BINARY_BYTE_1T = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.TiB).longValue();
	
	/** バイナリバイト(PiB) */
	public static final long BINARY_BYTE_1P = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.PiB).longValue();
	
	/** バイナリバイト(EiB) */
	public static final long BINARY_BYTE_1E = BsSIUnitUtil.binaryByte(BigDecimal.ONE, BsSIUnitUtil.BinaryByteUnit.EiB).longValue();
	
	/** 拡張子(.class) */
	public static final String EXTENTION_dot_class = BsStringUtil.period_str + Extention._class.value;

	/** 拡張子(.jar) */
	public static final String EXTENTION_dot_jar = BsStringUtil.period_str + Extention.jar.value;
	
	// #############################################
	
	/**
	 * JarファイルのEntryNameに変換。
	 * @param className クラス名称
	 * @return Jarファイル内のEntryName
	 */
	public static String classNameToJarEntryName(String className){
		// Swaps every BsUnicode.period string for the solidus string, then appends
		// EXTENTION_dot_class; JarEntryNameToClassNameT reverses this.
		return className.replace(BsUnicode.period.string, BsUnicode.solidus.string) + EXTENTION_dot_class;
	}
	/**
	 * JarファイルのEntryNameからクラス名称に変換。
	 * @param jarEntryName Jarファイル内のEntryName
	 * @return クラス名称
	 */
	public static String JarEntryNameToClassNameT(String jarEntryName){
		// replace removes every occurrence of EXTENTION_dot_class anywhere in the name, not only a
		// trailing one, before the separators are swapped back.
		String tmpStr=jarEntryName.replace(EXTENTION_dot_class, "");
		return tmpStr.replace(BsUnicode.solidus.string, BsUnicode.period.string);
	}
}
