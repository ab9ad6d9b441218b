/*
 * Finds person names in a file's text with one noun finder per enabled language, and setup must
 * run before finfdNoun or the search throws. Excel files are opened read-only and walked cell by
 * cell by the inner traverser, which tags each hit with its sheet, row and column. Other files go
 * through Tika text extraction, and every finder's hits are concatenated. The traverser is reused:
 * it shares nounFinderList with the outer object and collects into nounList1, which finfdNoun
 * clears before each workbook and reads afterwards.
 */
package jp.co.talrilia.module.nufd.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.nlp.misc.NlpAbstractNounFinder;
import jp.co.talrilia.nlp.misc.NlpFinderBuilder_EN;
import jp.co.talrilia.nlp.misc.NlpFinderBuilder_JA;
import jp.co.talrilia.nlp.misc.NlpNounFinder_EN;
import jp.co.talrilia.nlp.misc.NlpNounFinder_JA;
import jp.co.talrilia.nlp.misc.NlpUtil;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.poi.excel.PiexCellPosition;
import jp.co.talrilia.poi.excel.PiexCellTraverser;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.tika.BsTikaUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.tika.sax.BodyContentHandler;

public class NufdNounFinder extends BsLoggableObject
{
	/**
	 * Filled by setup in Japanese-then-English order, and null until setup runs, which finfdNoun
	 * rejects with an exception. If both flags are false the list is empty, so every search
	 * returns null.
	 */
	List<NlpAbstractNounFinder> nounFinderList;

	/**
	 * Reused across calls; its result field is state shared with finfdNoun.
	 */
	InnerCellTraverser cellTraverser;

	public void setup(boolean ja, boolean en) throws Exception
	{
		//---------------------------------
		// Setup 'Tika'
		//---------------------------------
		getLogger().info("Setting up 'Tika'...");

		//---------------------------------
		// Setup 'Noun Finder'
		//---------------------------------


		nounFinderList = new ArrayList<>();

		if(ja)
		{
			getLogger().info("Setting up 'Noun Finder(JP)'...");

			// Stays null when the dictionary directory is missing or reads as empty, and null is
			// then what the builder receives.
			InputStream userDicIs = null;
			File dir = new File(AfbApplication.getInstance().getAppDirectry(), "dictionary/ja/person_name");

			if(dir.exists())
			{
				StringBuilder sb = NlpUtil.readAsString(dir, BsConstants.charset, getLogger());

				if(!BsStringUtil.isEmpty(sb))
				{
					// The dictionary text is encoded in the same charset it was read with, giving
					// the builder an in-memory stream.
					userDicIs = new ByteArrayInputStream(sb.toString().getBytes(BsConstants.charset));
				}
			}

			NlpFinderBuilder_JA finderBuilder_JA = new NlpFinderBuilder_JA();
			finderBuilder_JA.setLogger(getLogger());

			NlpNounFinder_JA nounFinder = finderBuilder_JA.buildPersonNameFinder(userDicIs);

			nounFinderList.add(nounFinder);
		}

		if(en)
		{
			getLogger().info("Setting up 'Noun Finder(EN)'...");

			InputStream userDicIs = null;
			File dir = new File(AfbApplication.getInstance().getAppDirectry(), "dictionary/en/person_name");

			if(dir.exists())
			{
				StringBuilder sb = NlpUtil.readAsString(dir, BsConstants.charset, getLogger());

				if(!BsStringUtil.isEmpty(sb))
				{
					userDicIs = new ByteArrayInputStream(sb.toString().getBytes(BsConstants.charset));
				}
			}

			NlpFinderBuilder_EN finderBuilder_EN = new NlpFinderBuilder_EN();
			NlpNounFinder_EN nounFinderEN = finderBuilder_EN.buildPersonNameFinder(userDicIs);

			nounFinderList.add(nounFinderEN);
		}

		cellTraverser = new InnerCellTraverser();
	}

	/**
	 * Returns the hits of all finders in finder order, or null, never an empty list, when nothing
	 * is found. For Excel the order follows the cell traversal and each noun carries its cell
	 * position.
	 */
	public List<NlpNoun> finfdNoun(File file) throws Exception
	{
		List<NlpNoun> nounList = null;

		getLogger().info("file=" + file.getPath());

		if(nounFinderList == null)
		{
			throw new Exception("nounFinderList == null");
		}

		// The extension alone picks the branch: Excel categories go through POI cell traversal and
		// everything else through Tika.
		String extention = BsFileUtil.getExtention(file);

		if(XfilConstants.isTargetExtention(XfilConstants.FileCategory.MsExcel, extention))
		{
			getLogger().info("Creating Workbook...");

			// Opened read-only: closing a workbook opened read-write saves it back over the file.
			try(Workbook workbook = WorkbookFactory.create(file, null, true))
			{
				// Cleared because the traverser is reused, so hits from a previous file cannot
				// leak into this result.
				cellTraverser.nounList1 = null;
				cellTraverser.traverse(workbook);

				nounList = cellTraverser.nounList1;
			}
		}
		else
		{
			// The whole extracted text is searched at once, so these nouns get no cell position
			// from this class.
			BodyContentHandler bodyContentHandler = BsTikaUtil.parse(file);

			String str = bodyContentHandler.toString();

			if(!BsStringUtil.isEmpty(str))
			{
				for(NlpAbstractNounFinder nounFinder : nounFinderList)
				{
					List<NlpNoun> foundNouns = nounFinder.find(str);

					if(!BsCollectionUtil.isEmpty(foundNouns))
					{
						// foundNouns is never empty here, so once created the list is never replaced and
						// earlier results are kept.
						if(BsCollectionUtil.isEmpty(nounList))
						{
							nounList = new ArrayList<>();
						}

						nounList.addAll(foundNouns);
					}
				}
			}
		}

		return nounList;
	}


	/**
	 * Non-static inner class, so it reads the outer nounFinderList and logger. Its cell hook runs
	 * every finder on the cell's string value and appends hits to nounList1.
	 */
	class InnerCellTraverser extends PiexCellTraverser
	{
		/**
		 * Null until the first hit in the current workbook; finfdNoun returns it as is, so a
		 * workbook without hits yields null.
		 */
		List<NlpNoun> nounList1;

		@Override
		public void traverse(Sheet sheet) throws Exception
		{
			getLogger().info("SheetName=" + sheet.getSheetName());

			super.traverse(sheet);
		}

		@Override
		public void traverse(Cell cell) throws Exception
		{
			String str = PiexWorkbookUtil.getInstance().getCellValueAsString(cell);

			// Blank cells are skipped before any finder runs.
			if(BsStringUtil.isEmpty(str))
			{
				return;
			}

			for(NlpAbstractNounFinder nounFinder : nounFinderList)
			{
				List<NlpNoun> foundNouns = nounFinder.find(str);

				if(BsCollectionUtil.isEmpty(foundNouns))
				{
					continue;
				}

				// The index is looked up by sheet name on the owning workbook, so it follows POI's
				// zero-based sheet order; for example, the third sheet gives 2.
				int _sheetIndex = cell.getSheet().getWorkbook().getSheetIndex(cell.getSheet().getSheetName());

				// 見つかった名詞にセル位置を記録
				for(NlpNoun n : foundNouns)
				{
					// Replaces any userObject the finder set, and NufdUtil reads this value to
					// fill the Sheet, Row and Column Index columns.
					n.userObject = new PiexCellPosition(_sheetIndex, cell.getRowIndex(), cell.getColumnIndex());
				}

				if(BsCollectionUtil.isEmpty(nounList1))
				{
					nounList1 = new ArrayList<>();
				}

				nounList1.addAll(foundNouns);
			}
		}
	}
}
