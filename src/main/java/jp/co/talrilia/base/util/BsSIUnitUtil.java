package jp.co.talrilia.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;

/**
 * SI接頭辞
 * <pre>
 * ・1024で割ってベースが1000の9乗（G）とか何進数でも1000x10³と定義するのが標準かな。
 * ・SI接頭辞の一覧でもSIでは10の³乗ずつ接頭を変化させるように定義されていると思う
 * ・10³＝IECではK,M,G,T、SIではk,M,G,Tが使われる
 *
 * </pre>
 *
 */
public final class BsSIUnitUtil
{

	public static final float MM_PAR_INCH = 25.4f;

	// 2^xy　IEC 60027
	// Y = "Yobi" = 80, Z = "Zebi" = 70, E = "Exbi" = 60, P = "Pebi" = 50, T = "Tebi" = 40, G = "Gibi" = 30, M = "Mebi" = 20, K= "Kibi" = 10

	public static enum BinaryByteUnit
	{
		KiB(10),
		MiB(20),
		GiB(30),
		TiB(40),
		PiB(50),
		EiB(60),
		ZiB(70),
		YiB(80),
		QiB(90);

		public final int exponet;



		private BinaryByteUnit(int exponet)
		{
			this.exponet = exponet;
		}
	};

	public static enum SiUnit
	{
		/** クエタ　百穣*/
		Q(30, "quetta", "nonillion", "百穣"),

		/** ロナ　千𥝱*/
		R(27, "ronna", "octillion", "千𥝱"),

		/** ヨタ　一𥝱*/
		Y(24, "yotta", "septillion", "一𥝱"),

		/** ゼタ　十垓*/
		Z(21, "zetta", "sextillion", "十垓"),

		/** エクサ　百京*/
		E(18, "exa", "quintillion", "百京"),

		/** ペタ　千兆*/
		P(15, "peta", "quadrillion", "千兆"),

		/** テラ　一兆*/
		T(12, "tera", "trillion", "一兆"),

		/** ギガ　十億*/
		// oku
		G(9, "giga", "billion", " 十億"),

		/** メガ　百万*/
		// hyakuman
		M(6, "mega", "million", "百万"),

		/** キロ　千*/
		// sen
		k(3, "kilo", "thousand", "千"),

		/** ヘクト　百*/
		// hyaku
		h(2, "hecto", "hundred", "百"),

		/** デカ　十*/
		// juu
		da(1, "deca", "ten", "十"),

		/** デシ　一分*/
		d(-1, "deci", "tenth", "一分"),

		/** センチ　一厘*/
		c(-2, "centi", "hundredth", "一厘"),

		/** ミリ　一毛*/
		m(-3, "milli", "thousandth", "一毛"),

		/** マイクロ　一微*/
		u(-6, "micro", "millionth", "一微"),

		/** マイクロ　一微*/
		μ(-6, "micro", "millionth", "一微"),

		/** ナノ　一塵*/
		n(-9, "nano", "billionth", "一塵"),

		/** ピコ　一漠*/
		p(-12, "pico", "trillionth", " 一漠"),

		/** フェムト　一須臾*/
		f(-15, "femto", "quadrillionth", "一須臾"),

		/** アト　一刹那*/
		a(-18, "atto", "quintillionth", "一刹那"),

		/** ゼプト　一清浄*/
		z(-21, "zepto", "sextillionth", "一清浄"),

		/** ヨクト*/
		y(-24, "yocto", "septillionth", null),

		/** ロント*/
		r(-27, "ronto", "octillionth", null),

		/** クエクト*/
		q(-30, "quecto", "nonillionth", null);



		/**
		 * コンストラクタ
		 *
		 */
		private SiUnit(int exponet, String prefix, String oneksthScale, String kanji)
		{
			this.exponet = exponet;
			this.prefix = prefix;
			this.shortScale = oneksthScale;
			this.kanji = kanji;
		}

		public final int exponet;
		public final String prefix;
		public final String shortScale;
		public final String kanji;

	};



	/**
	 * コンストラクタ
	 *
	 */
	private BsSIUnitUtil()
	{}



	/**
	 * SI単位のprefixを接頭辞を取得
	 * @param symbol
	 * @return
	 * @throws Exception
	 */
	public static SiUnit getSiUnit(String symbol) throws Exception
	{
		for (SiUnit siUnit : SiUnit.values())
		{
			if (siUnit.name().equals(symbol))
			{
				return siUnit;
			}
		}
		// An unknown symbol gives null.
		return null;
	}



	/**
	 * SI単位の接頭辞の指数を取得
	 * @param symbol
	 * @return
	 * @throws Exception
	 */
	public static int getExponet(String symbol) throws Exception
	{
		// An empty or null symbol means the base unit with exponent 0.
		if (BsStringUtil.isEmpty(symbol))
		{
			// SI単位の接頭辞が無いのは基本単位 * 10の0乗
			return 0;
		}

		for (SiUnit siUnit : SiUnit.values())
		{
			if (siUnit.name().equals(symbol))
			{
				return siUnit.exponet;
			}
		}
		// 指定単位が処理出来ない単位
		throw new Exception(String.format("Not suppoted symbol '%s'.", symbol));
	}



	/**
	 * 単位を変更する
	 *
	 * 例 k -> m  値は * 1000000 倍した値にする
	 *
	 * @param value 単位が分からない値
	 * @param unitFrom  単位　15=ペタ P　12=テラ T 9=ギガ　G　6=メガ　M　3=キロ k 2=ヘクト h 1=デカ da ±0=基本単位 -1=デシ d -2=センチ c -3=ミリ m -6=マイクロ μ -9=ナノ n -12=ピコ p
	 * @param unitTo 単位
	 * @return
	 */
	public static BigDecimal convUnit(BigDecimal value, SiUnit unitFrom, SiUnit unitTo) throws Exception
	{
		// Example: k to m gives 3 - (-3) = 6, so 2 becomes 2000000; a negative shift moves the
		// point left.
		int subVal = unitFrom.exponet - unitTo.exponet;
		return value.movePointRight(subVal);
	}



	/**
	 * 単位を変更する
	 *
	 * 例 k -> m  値は * 1000000 倍した値にする
	 *
	 * @param value 単位が分からない値
	 * @param unitFrom  単位　15=ペタ P　12=テラ T 9=ギガ　G　6=メガ　M　3=キロ k 2=ヘクト h 1=デカ da ±0=基本単位 -1=デシ d -2=センチ c -3=ミリ m -6=マイクロ μ -9=ナノ n -12=ピコ p
	 * @param unitTo 単位
	 * @return
	 */
	public static BigDecimal convUnit(Number value, SiUnit unitFrom, SiUnit unitTo) throws Exception
	{
		// Built from toString so a double such as 0.1 keeps its printed digits rather than its
		// binary expansion.
		BigDecimal val = new BigDecimal(value.toString());

		return convUnit(val, unitFrom, unitTo);
	}



	/**
	 * 単位を変更する
	 *
	 * @param value
	 * @param unitPrefix1
	 * @param unitPrefix2
	 * @return
	 * @throws Exception
	 */
	public static BigDecimal convUnit(Number value, String unitPrefix1, String unitPrefix2) throws Exception
	{
		BigDecimal val = new BigDecimal(value.toString());
		return val.movePointRight(getExponet(unitPrefix1) - getExponet(unitPrefix2));
	}



	/**
	 * バイト単位
	 * 2^xy　IEC 60027
	 *
	 * SI = Q R Y Z E P T G M k h da d c m μ n p f a z y r q
	 *
	 * Y = "Yobi" = 80, Z = "Zebi" = 70, E = "Exbi" = 60, P = "Pebi" = 50, T = "Tebi" = 40, G = "Gibi" = 30, M = "Mebi" = 20, K= "Kibi" = 10
	 *
	 * @param binVal 2^を底とする値
	 * @param bu バイト単位
	 * @return
	 */
	public static BigDecimal binaryByte(BigDecimal binVal, BinaryByteUnit bu)
	{

		BigDecimal numVal = new BigDecimal(2);
		numVal = numVal.pow(bu.exponet);

		// a * 2 ^b
		numVal = numVal.multiply(binVal);

		return numVal;
	}



	/**
	 * バイト単位
	 * 2^xy　IEC 60027
	 *
	 * SI = Q R Y Z E P T G M k h da d c m μ n p f a z y r q
	 *
	 * Y = "Yobi" = 80, Z = "Zebi" = 70, E = "Exbi" = 60, P = "Pebi" = 50, T = "Tebi" = 40, G = "Gibi" = 30, M = "Mebi" = 20, K= "Kibi" = 10
	 *
	 * @param binVal 2^を底とする値
	 * @param bu バイト単位
	 * @return
	 */
	public static BigDecimal binaryByte(double binVal, BinaryByteUnit bu)
	{
		return binaryByte(new BigDecimal(binVal), bu);
	}



	/**
	 * バイト単位
	 * 2^xy　IEC 60027
	 *
	 * SI = Q R Y Z E P T G M k h da d c m μ n p f a z y r q
	 *
	 * Y = "Yobi" = 80, Z = "Zebi" = 70, E = "Exbi" = 60, P = "Pebi" = 50, T = "Tebi" = 40, G = "Gibi" = 30, M = "Mebi" = 20, K= "Kibi" = 10
	 *
	 * @param binVal 2^を底とする値
	 * @param bu
	 * @return
	 */
	public static long binaryByteLong(double binVal, BinaryByteUnit bu)
	{
		BigDecimal numVal = binaryByte(binVal, bu);
		// Checked as a double, so values near Long.MAX_VALUE may still pass this check.
		if (numVal.doubleValue() <= Long.MAX_VALUE)
		{
			return numVal.longValue();

		}
		throw new IllegalArgumentException("binaryByteUnit=" + bu);

	}



	/**
	 * 重量単位変換
	 *
	 * @param srcValue
	 * @param srcUnit
	 * @param destUnit
	 * @return
	 * @throws Exception
	 */
	public static double weightConvert(double srcValue, String srcUnit, String destUnit) throws Exception
	{
		// 1 t = 1,000,000 g
		// 1 mt(metric ton) = 1,000 kg

		srcUnit = BsStringUtil.replace(srcUnit, "t", "M").toString();
		srcUnit = BsStringUtil.replace(srcUnit, "g", "").toString();
		int srcExponet = BsSIUnitUtil.getExponet(srcUnit);

		destUnit = BsStringUtil.replace(destUnit, "t", "M").toString();
		destUnit = BsStringUtil.replace(destUnit, "g", "").toString();
		int destExponet = BsSIUnitUtil.getExponet(destUnit);

		// Example: 2 kg to g is 2 * 10^(3 - 0) = 2000.
		double destValue = srcValue * Math.pow(10, srcExponet - destExponet);

		return destValue;
	}



	// TODO 1TB以上の場合

	/**
	 * バイト数を単位付きの文字列に変換する
	 *
	 * @param byteSize
	 * @return String[0]=バイト、String[1]=単位
	 * @throws Exception
	 */
	public static String[] toByteString0(long byteSize) throws Exception
	{
		double byteSizeWk = byteSize;

		// 単位配列
		String[] units =
		{
			"B", "KB", "MB", "GB", "TB"
		};
		int counter = 0;

		// A strictly greater test keeps exactly one binary kilobyte as 1024 B. Beyond the TB index
		// the units array overflows.
		while (byteSizeWk > BsJavaConstants.BINARY_BYTE_1K)
		{
			byteSizeWk /= BsJavaConstants.BINARY_BYTE_1K;
			counter++;
		}

		BigDecimal bd = new BigDecimal(byteSizeWk);
		// One decimal place, rounded half up, then trailing zeros stripped; example: 1536 gives
		// 1.5 KB, 2048 gives 2 KB.
		BigDecimal bd2 = bd.setScale(1, RoundingMode.HALF_UP);
		String numStr = BsNumberUtil.toString(bd2.stripTrailingZeros());

		String[] res =
		{
			numStr, units[counter]
		};
		return res;
	}



	/**
	 * バイト数を単位付きの文字列に変換する
	 *
	 * @param byteSize
	 * @param separator
	 * @return
	 * @throws Exception
	 */
	public static String toByteString(long byteSize, String separator) throws Exception
	{
		String[] res = toByteString0(byteSize);

		StringBuilder sb = new StringBuilder();
		sb.append(res[0]);
		if (!BsStringUtil.isEmpty(separator))
		{
			sb.append(separator);
		}
		sb.append(res[1]);
		return sb.toString();
	}



	/**
	 * バイト数を単位付きの文字列に変換する
	 *
	 * @param byteSize
	 * @return
	 * @throws Exception
	 */
	public static String toByteString(long byteSize) throws Exception
	{
		return toByteString(byteSize, null);
	}



	/**
	 * 値のmmをインチに変換する
	 *
	 * @param mm
	 * @return
	 */
	public static double mm_to_inch(double mm)
	{
		return mm / 25.4;
	}



	/**
	 * 値のインチをmmに変換する
	 *
	 * @param inch
	 * @return
	 */
	public static double inch_to_mm(double inch)
	{
		return inch * MM_PAR_INCH;
	}

}
