/*
 * Runs the noun search on one input file and writes the hits as a CSV table. setup must be called
 * first with the condition, building a NufdNounFinder for its language flags. find then searches
 * cdt.inputFile, turns the nouns into a table through NufdUtil, chooses the output path and writes
 * it through outputCsv. When nothing is found no file is written and find returns null.
 */
package jp.co.talrilia.module.nufd.common;

import java.io.File;
import java.util.List;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.poi.excel.PiexExportCondition;

/**
 * ロジッククラス
 */
public class NufdNounFinderCsv extends BsLoggableObject
{
	NufdNounFinder nufdNounFinder;

	public void setup(NufdCondition cdt) throws Exception
	{
		nufdNounFinder = new NufdNounFinder();
		nufdNounFinder.setLogger(getLogger());
		nufdNounFinder.setup(cdt.jp, cdt.en);
	}

	/**
	 * 実行メソッド
	 * @param cdt コンディションクラス
	 * @return 出力ファイル
	 * @throws Exception
	 */
	public File find(NufdCondition cdt) throws Exception
	{
		//---------------------------------
		// finfdNoun
		//---------------------------------
		List<NlpNoun> nounList = nufdNounFinder.finfdNoun(cdt.inputFile);

		if(BsCollectionUtil.isEmpty(nounList))
		{
			return null;
		}

		//---------------------------------
		// Create Table
		//---------------------------------
		BsTableModel tableModel = NufdUtil.toTableModel(nounList, cdt);


		//---------------------------------
		// Export
		//---------------------------------
		File outputFile = null;

		// 出力ファイルの生成
		if (cdt.outputFile != null)
		{
			outputFile = cdt.outputFile;
		}
		else
		{
			// Without an explicit output file the name is the input's base name plus .csv, so
			// report.xlsx gives report.csv, which is handed with outputDir to
			// add_yyyyMMdd_HHmmssSSS to build the final path.
			String fileName = BsFileUtil.getBaseName(cdt.inputFile.getName()) + ".csv";
			outputFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS(fileName, cdt.outputDir);
		}

		this.outputCsv(tableModel, outputFile);

		return outputFile;
	}

	protected void outputCsv(BsTableModel tableModel, File outputFile) throws Exception
	{
		PiexExportCondition exportCdt = PoiUtil.createExportCondition();

		// 値の出力
		PoiCsvWriter4Table poiCsvWriter = new PoiCsvWriter4Table();

		getLogger().info(String.format("Creating Differences CSV. file=%s", outputFile.getCanonicalFile().getPath()));

		// Any existing file is removed and parent directories are created before writing, so an
		// explicit outputFile is replaced.
		BsFileUtil.deleteIfExists(outputFile);
		BsFileUtil.makeParent(outputFile);

		poiCsvWriter.setCondition(exportCdt);
		poiCsvWriter.writeTable(tableModel.getTableColumnModel(), tableModel, outputFile);

		getLogger().info(String.format("Finished."));
	}
}
