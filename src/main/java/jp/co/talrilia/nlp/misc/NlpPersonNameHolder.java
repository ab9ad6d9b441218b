/*
 * Builds the name dictionaries: surnames, male given names and female given names. Each is loaded
 * from a classpath resource into an insertion-ordered map keyed by surface text, then patched with
 * hand-added entries and removals. getInstance returns one shared instance, but its maps stay null
 * until setup has run. Each load goes through setup_L2, which folds repeated keys into a single
 * CSV list of readings. It then calls variantCharacter, which adds copies of words with variant
 * kanji swapped for regular ones and back. kanaMap is created empty and exclusionList holds a
 * fixed set of compound words.
 */
package jp.co.talrilia.nlp.misc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * 人名のデータベースを保持するクラスです。
 */
public class NlpPersonNameHolder extends BsLoggableObject
{
	/** 姓のマップ */
	public Map<String, NlpWord> lastNameMap;
	/** 名前(男性)のマップ */
	public Map<String, NlpWord> firstNameMaleMap;
	/** 名前(女性)のマップ */
	public Map<String, NlpWord> firstNameFemaleMap;
	/** カナのマップ */
	public Map<String, NlpWord> kanaMap;
	/** 除外ワードのリスト */
	public List<String> exclusionList;

	/** コンストラクタ */
	private NlpPersonNameHolder()
	{
		;
	}

	/** インスタンスを返します。 */
	public static NlpPersonNameHolder getInstance()
	{
		// The holder class is initialized by the JVM on the first call here, so the instance is
		// created lazily and exactly once, with thread-safe class initialization.
		return SingletonHolder.instance;
	}

	/**
	 * シングルトンのインスタンスを保持します。
	 */
	private static final class SingletonHolder
	{
		/**
		 * Construction does no loading; every map field is null until setup is called on this
		 * instance.
		 */
		private static final NlpPersonNameHolder instance = new NlpPersonNameHolder();
	}

	/**
	 * Setupメソッドです。
	 * 
	 * @throws Exception Exception
	 */
	protected void setup() throws Exception
	{
		// 姓
		getLogger().info("Setting Person Last Name...");
		this.lastNameMap = new LinkedHashMap<String, NlpWord>();
		// Passing false keeps one-character keys, so unwanted one-character surnames are dropped
		// by the explicit remove calls below.
		this.setup_L2(this.lastNameMap, NlpResourceUtil.kdicPath + NlpResourceUtil.lastNameDat, false);

		// 追加
		this.add(this.lastNameMap, "平", "タイラ");

		// 除外
		this.lastNameMap.remove("億");
		// Removals run after variant expansion, so a copy generated under another spelling of a
		// removed key stays in the map; removing an absent key does nothing.
		this.lastNameMap.remove("式");
		this.lastNameMap.remove("文");
		this.lastNameMap.remove("文字");
		this.lastNameMap.remove("會");
		this.lastNameMap.remove("新");
		this.lastNameMap.remove("当");
		this.lastNameMap.remove("一");
		this.lastNameMap.remove("出");
		this.lastNameMap.remove("糸");
		this.lastNameMap.remove("入");
		this.lastNameMap.remove("岩");
		this.lastNameMap.remove("氏");
		this.lastNameMap.remove("後");
		this.lastNameMap.remove("内");
		this.lastNameMap.remove("裏");
		this.lastNameMap.remove("駅");
		this.lastNameMap.remove("浴");
		this.lastNameMap.remove("益");
		this.lastNameMap.remove("長");
		this.lastNameMap.remove("押");
		this.lastNameMap.remove("音");
		this.lastNameMap.remove("折");
		this.lastNameMap.remove("方");
		this.lastNameMap.remove("片");
		this.lastNameMap.remove("勝");
		this.lastNameMap.remove("亀");
		this.lastNameMap.remove("君");
		this.lastNameMap.remove("組");
		this.lastNameMap.remove("目");
		this.lastNameMap.remove("眞");
		this.lastNameMap.remove("真");
		this.lastNameMap.remove("下");
		this.lastNameMap.remove("筋");
		this.lastNameMap.remove("台");
		this.lastNameMap.remove("大");
		this.lastNameMap.remove("道");
		this.lastNameMap.remove("古");
		this.lastNameMap.remove("夫");
		this.lastNameMap.remove("広");
		this.lastNameMap.remove("弘");
		this.lastNameMap.remove("一");
		this.lastNameMap.remove("計");
		this.lastNameMap.remove("倍");
		this.lastNameMap.remove("登");
		this.lastNameMap.remove("昇");
		this.lastNameMap.remove("並");

		// 名前（男性）
		getLogger().info("Setting male name......");
		this.firstNameMaleMap = new LinkedHashMap<String, NlpWord>();
		this.setup_L2(this.firstNameMaleMap, NlpResourceUtil.kdicPath + NlpResourceUtil.firstNameMaleDat, false);

		// Same order as for surnames: load with variant expansion, then manual additions that
		// replace loaded entries, then removals.
		this.add(this.firstNameMaleMap, "隆太郎", "リュウタロウ");
		this.add(this.firstNameMaleMap, "鷹之", "タカユキ");

		this.firstNameMaleMap.remove("戦");
		this.firstNameMaleMap.remove("県");
		this.firstNameMaleMap.remove("維新");
		this.firstNameMaleMap.remove("時代");

		// 名前（女性）
		getLogger().info("Setting female name......");
		this.firstNameFemaleMap = new LinkedHashMap<String, NlpWord>();
		this.setup_L2(this.firstNameFemaleMap, NlpResourceUtil.kdicPath + NlpResourceUtil.firstNameFemaleDat, false);

		this.add(this.firstNameFemaleMap, "衣塑子", "イソコ");

		// The female map drops the same non-name words as the male map except the first one
		// removed there.
		this.firstNameFemaleMap.remove("県");
		this.firstNameFemaleMap.remove("維新");
		this.firstNameFemaleMap.remove("時代");

		// カナ
		this.kanaMap = new LinkedHashMap<String, NlpWord>();

		// 除外リスト
		this.exclusionList = new ArrayList<String>();
		// Kept as plain strings rather than NlpWord entries; lookups in this ArrayList are linear
		// scans.
		this.exclusionList.add("全世界");
		this.exclusionList.add("数世界");
		this.exclusionList.add("量世界");
		this.exclusionList.add("料世界");
		this.exclusionList.add("日本政治");
		this.exclusionList.add("江戸時代");

		getLogger().info("Person Name Database configuration complete.");
	}

	/**
	 * 語句マップを読み込みます。
	 * 
	 * @param wordMap マップ
	 * @param fileName ファイル名
	 * @param isOne インデックスキーが1文字の語を除外するか否か
	 * @throws Exception Exception
	 */
	protected void setup_L2(Map<String, NlpWord> wordMap, String fileName, boolean isOne) throws Exception
	{
		BsTableModel tmodel = null;
		// The stream is closed as soon as the table is decoded, before any rows are processed;
		// exceptions propagate unchanged to setup.
		try (InputStream is = getClass().getResourceAsStream(fileName))
		{
			// (1)辞書ファイル取得
			tmodel = NlpResourceUtil.decodeAsTableModel(is);
		}
		catch (Exception e)
		{
			throw e;
		}

		// Column 0 is the surface key, column 1 a reading and column 2 a numeric field.
		for (int i = 0; i < tmodel.getRowCount(); i++)
		{
			String key = (String) tmodel.getValueAt(i, 0);

			// With isOne true, a one-character key such as a single kanji is skipped before any
			// lookup or merge.
			if (isOne && key.length() == 1)
			{
				continue;
			}

			// A repeated key does not create a second entry; its extra reading is merged into the
			// existing word below.
			NlpWord nword = wordMap.get(key);
			if (nword == null)
			{
				// 新規ワードです。
				Integer.parseInt((String) tmodel.getValueAt(i, 2));
				// Before this, column 2 must parse as an int, otherwise NumberFormatException
				// aborts the whole load; every loaded word gets score 1.
				nword = new NlpWord();
				nword.key = key;
				nword.text = nword.key;
				nword.reading = (String) tmodel.getValueAt(i, 1);
				nword.score = 1;
				wordMap.put(nword.key, nword);
			}
			else
			{
				// 異読みワードです。
				List<String> list = BsCsvUtil.parseCsvRow(nword.reading, false);
				list.add((String) tmodel.getValueAt(i, 1));
				nword.reading = BsCsvUtil.toCsv(list);
			}
		}

		// Variant expansion runs once per loaded map and re-reads the variant table each time.
		this.variantCharacter(wordMap);
	}

	/**
	 * 語句をマップに追加します。
	 * 
	 * @param wordMap マップ
	 * @param surface 表層（テキスト）
	 * @param reading 読み（カナ）
	 * @throws Exception Exception
	 */
	protected void add(Map<String, NlpWord> wordMap, String surface, String reading) throws Exception
	{
		NlpWord nword = new NlpWord();
		nword.key = surface;
		nword.text = nword.key;
		nword.reading = reading;
		nword.score = 1;

		wordMap.put(nword.key, nword);
	}

	/**
	 * 異体字単語を追加します。
	 *  
	 * @param map マップ
	 * @throws Exception Exception
	 */
	protected void variantCharacter(Map<String, NlpWord> map) throws Exception
	{
		getLogger().info("Loading variant character table...");

		// (1)異体字・正体字テーブル作成
		Map<String, String> variantKanjiMap = new HashMap<String, String>();
		Map<String, String> regularKanjiMap = new HashMap<String, String>();

		BsTableModel tmodel = null;
		// In this table column 0 holds the variant character and column 3 its regular form; other
		// columns are not read.
		try (InputStream is = getClass().getResourceAsStream(NlpResourceUtil.kdicPath + "variant_character_of_commonly_used_kanji.csv"))
		{
			tmodel = NlpResourceUtil.getTableModel(is);
		}
		catch (Exception e)
		{
			throw e;
		}
		getLogger().debug("Number of variant characters=" + tmodel.getRowCount());

		// (1)-1 KuromojiUtil の異体字も追加
		for (KuromojiUtil.VariantCharacter vchar : KuromojiUtil.VariantCharacter.values())
		{
			// Enum entries are appended in the same six-column layout via createRow, so the loop
			// below treats them like file rows.
			tmodel.addRow(this.createRow(vchar.name(), vchar.newCharacter));
		}

		for (int i = 0; i < tmodel.getRowCount(); i++)
		{
			String variantKanji = (String) tmodel.getValueAt(i, 0);
			String regularKanji = (String) tmodel.getValueAt(i, 3);

			// (2)マップ作成
			variantKanjiMap.put(variantKanji, regularKanji);
			// The reverse map keeps only the last variant seen for each regular form, and a
			// variant listed twice keeps its last regular form.
			regularKanjiMap.put(regularKanji, variantKanji);
		}

		// (3)処理
		Entry<String, NlpWord>[] entries = map.entrySet().toArray(new Entry[0]);

		// (3-1)異体字を使用しているワードを追加
		this.variantCharacter_L2(map, entries, variantKanjiMap);

		// (3-2)正体字を使用しているワードを追加
		this.variantCharacter_L2(map, entries, regularKanjiMap);
	}

	/**
	 * 文字を置換したワードをマップに追加します。
	 * 
	 * @param map マップ
	 * @param entries エントリー
	 * @param charMap 変換文字マップ
	 * @throws Exception
	 */
	protected void variantCharacter_L2(Map<String, NlpWord> map, Entry<String, NlpWord>[] entries, Map<String, String> charMap) throws Exception
	{
		// entries is a snapshot taken before both passes, so words added by the first pass are not
		// expanded again by the second. It also means map can be modified inside this loop without
		// a ConcurrentModificationException.
		for (int i = 0; i < entries.length; i++)
		{
			Entry<String, NlpWord> entry = entries[i];
			NlpWord nword0 = entry.getValue();

			// (3-1-1)置換対象の文字を使用しているワード
			NlpPersonNameHolder.VariantInfo vinfo = this.variantCharacter(charMap, nword0.key, nword0.text);
			// Only words in which at least one mapped character occurred produce a copy.
			if (vinfo.cnt > 0)
			{
				// (3-1-2)置換済みワード
				NlpWord nword = new NlpWord();
				// For example, if the table maps 髙 to 高, a word keyed 髙橋 yields a copy keyed 高橋
				// that keeps the original word's reading.
				nword.key = vinfo.surface;
				nword.text = vinfo.analysed;
				nword.reading = nword0.reading;
				nword.score = 1;
				// put overwrites an existing entry with the same key, including a loaded word
				// whose merged readings are then replaced by the source word's reading.
				map.put(nword.key, nword);
			}
		}
	}

	/**
	 * テキストに使用されている文字を変換文字マップに従って置換します。
	 * 
	 * @param charMap 変換文字マップ
	 * @param surface 表層（テキスト）
	 * @param analysed 分析テキスト
	 * @return 置換結果
	 * @throws Exception Exception
	 */
	protected NlpPersonNameHolder.VariantInfo variantCharacter(Map<String, String> charMap, String surface, String analysed) throws Exception
	{
		NlpPersonNameHolder.VariantInfo vinfo = new NlpPersonNameHolder.VariantInfo();
		vinfo.surface = surface;
		vinfo.analysed = analysed;

		// Mappings are applied in HashMap order, so a replacement that introduces a character
		// matched by a later key is rewritten again; the result can depend on iteration order.
		for (Entry<String, String> entry : charMap.entrySet())
		{
			// Only surface is tested, but analysed receives the same replacement; cnt counts
			// matched mapping entries, not replaced characters.
			if (vinfo.surface.indexOf(entry.getKey()) >= 0)
			{
				vinfo.surface = vinfo.surface.replace(entry.getKey(), entry.getValue());
				vinfo.analysed = vinfo.analysed.replace(entry.getKey(), entry.getValue());
				vinfo.cnt++;
			}
		}

		return vinfo;
	}

	/**
	 * レコードを生成します。
	 * 
	 * @param v 異体字
	 * @param r 新字体
	 * @return レコード
	 * @throws Exception Exception
	 */
	protected List<String> createRow(String v, String r) throws Exception
	{
		// Mirrors the six columns of the variant table file; only positions 0 and 3 carry values,
		// the rest are null placeholders.
		List<String> row = new ArrayList<String>();
		row.add(v); // 異体字
		row.add(null);
		row.add(null);
		row.add(r); // 字体
		row.add(null);
		row.add(null);
		return row;
	}

	/**
	 * 文字置換の結果です。
	 */
	class VariantInfo
	{
		/** 置換された文字の数 */
		public int cnt;
		/** 表層（テキスト） */
		public String surface;
		/** 分析テキスト */
		public String analysed;
	}
}
