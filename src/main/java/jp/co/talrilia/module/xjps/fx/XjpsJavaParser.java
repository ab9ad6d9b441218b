/*
 * Scans a single .java file, or every non-hidden .java file under a directory, and adds one table
 * row to tableModel for each method or constructor declaration found. A directory is first walked
 * by InnerFileCircuiter, which collects matching files into a list. Each collected file is then
 * parsed in turn by the shared JspSourceParser with InnerVisitor attached. The visitor combines
 * details of the method and its enclosing type with the current file's path, timestamp and size,
 * and it reads currentFile, which parse sets just before each file is parsed. setStatus is an
 * empty hook that reports progress through a search, a parse and the final elapsed time.
 */
package jp.co.talrilia.module.xjps.fx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileCircuiter;
import jp.co.talrilia.base.io.BsFileFilter;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.sourceparser.JspAbstractVisitor;
import jp.co.talrilia.sourceparser.JspParseUtil;
import jp.co.talrilia.sourceparser.JspSourceParser;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;

/**
 * tableModel is public so that callers can read the collected rows; its columns are fixed by
 * createTableColumnModel.
 */
public class XjpsJavaParser extends BsLoggableObject {
	
	/** JSPソースパース */
	JspSourceParser sourceParser = new JspSourceParser();
	/** ビジター */
	JspAbstractVisitor astVisitor = new InnerVisitor();
	/** テーブルカラムモデル */
	BsTableColumnModel tableColumnModel;
	/** テーブルモデル */
	public BsTableModel tableModel;
	/** カレントファイル */
	File currentFile;
	
	/**
	 * コンストラクタ
	 */
	public XjpsJavaParser() throws Exception {
		// The table model has to exist before any parse, because the visitor appends rows to it.
		init();
	}
	/**
	 * 初期化処理
	 */
	public void init() throws Exception {
		this.tableColumnModel = createTableColumnModel();
		// Calling init again replaces tableModel with an empty one, which drops the rows already
		// collected.
		this.tableModel = new BsTableModel(this.tableColumnModel);
	}
	/**
	 * 解析処理
	 */
	public void parse(File file) throws Exception {
		// The start time is used only in the directory branch, so the elapsed-time status reports
		// directory runs only.
		long startTime = System.currentTimeMillis();
		// ファイルあるいはディレクトリが指定されたかによって処理を分岐
		if (file.isFile()) {
			// javaファイルにフィルタ
			if (isJavaFile(file.getName())) {
				// A file that does not end in .java is skipped silently.
				this.currentFile = file;
				this.sourceParser.setVisitor(this.astVisitor);
				// The shared visitor uses currentFile, so files must be parsed one after another.
				this.sourceParser.parse(file);
			}
		} else {
			// 指定されたディレクトリ配下の対象ファイルの検索
			BsFileFilter fileFilter = new BsFileFilter();
			// The filter itself accepts every visible name; the check for .java is done later in
			// fileWasFound.
			fileFilter.setHiddenEnable(false);
			fileFilter.addAcceptPattern(".*");
			List<File> fileList = new ArrayList<>();
			InnerFileCircuiter fileCircuit = new InnerFileCircuiter(fileList);
			fileCircuit.setFileFilter(fileFilter);
			setStatus("処理対象ファイルを検索中...");
			// Walks the directory tree and fills fileList through InnerFileCircuiter.fileWasFound
			// before any parsing begins.
			fileCircuit.start(file);
			// 繰り返し解析
			parse(fileList);
			// The elapsed time covers both the file search and the parsing of every file.
			long elapsedTime = System.currentTimeMillis() - startTime;
			String elapsedTimeStr = BsTimeUtil.toDurationString(elapsedTime);
			setStatus("解析終了（経過時間" + elapsedTimeStr + ")");
		}
	}
	/**
	 * 解析処理
	 */
	public void parse(Collection<? extends File> fileCollection) throws Exception {
		// The count starts at 1, so the status shows, for example, "(1/37)" for the first file.
		int cnt = 0;
		for (File file : fileCollection) {
			cnt++;
			setStatus("解析中..(" + cnt + "/" + fileCollection.size() + ")" +
					"\n" + file.getPath() +
					"\n" + file.getName());
			// Each element goes back through parse(File), so any directory in the collection is
			// walked recursively and any file not ending in .java is skipped.
			parse(file);
		}
	}
	/**
	 * Javaファイルか
	 */
	public boolean isJavaFile(String fileNmae) throws Exception {
		// The suffix test is case-sensitive, so "Foo.JAVA" is not treated as a Java file.
		return fileNmae.endsWith(".java");
	}
	
	/**
	 * ステータスに文字列を設定(GUIでオーバライドする)
	 */
	public void setStatus(String status) throws Exception {
	}
	
	/**
	 * テーブルカラムモデルを生成
	 */
	protected BsTableColumnModel createTableColumnModel() {
		// Columns are appended in the same order that InnerVisitor.visit adds values to a row, so
		// each value lands in its column. There are 14 columns: 3 for the type, 7 for the method
		// and 4 for the file.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		MmdField mmdField = null;
		BsTableColumn tableColumn = null;
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Package";
		mmdField.columnCount = 18;
		tableColumn.setMmdField(mmdField);
		// The model index is the column count before adding, which gives indices 0, 1, 2 and so on
		// in order.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Class Modifiers";
		mmdField.columnCount = 14;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Class Name";
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		// 以下Method
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Is Constructor";
		mmdField.columnCount = 10;
		// Only this column is centered; it holds the Y/N text produced from isConstructor.
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Method Modifiers";
		mmdField.columnCount = 14;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Method Name";
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Parameters Size";
		mmdField.columnCount = 10;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Parameters";
		mmdField.columnCount = 60;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Return Value";
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Line Number";
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		// 以下File
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "File Directory";
		mmdField.columnCount = 24;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "File Name";
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "File Last Modified";
		mmdField.columnCount = 12;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		mmdField.fieldDisplay.displayValue = "File Size(Byte)";
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		
		return tableColumnModel;
	}
	
	// ======================================================================
	// ビジタ
	// ======================================================================
	/**
	 * ビジター
	 */
	class InnerVisitor extends JspAbstractVisitor {
		/**
		 * コンストラクタ
		 */
		public InnerVisitor() {
		}
		/**
		 * MethodDeclarationを訪問したときの処理（trueで子ノードを許可）
		 */
		@Override
		public boolean visit(MethodDeclaration methodDeclaration) {
			// データ追加
			List<Object> row = new ArrayList<>();
			// The package and type are taken from the method's own compilation unit and nearest
			// enclosing type; a file without a package declaration gets an empty package.
			PackageDeclaration packageDecl = this.compilationUnit.getPackage();
			// Because an anonymous class body is not an AbstractTypeDeclaration, a method declared
			// in one is credited to the nearest named or enum type around it.
			AbstractTypeDeclaration enclosingType = findEnclosingType(methodDeclaration);
			// A file with no package declaration gets an empty string here instead of a name.
			row.add(packageDecl == null ? "" : packageDecl.getName().getFullyQualifiedName());
			row.add(JspParseUtil.toModifiersText(enclosingType.modifiers()));
			row.add(enclosingType.getName().getIdentifier());
			row.add(BsBooleanUtil.toYN(methodDeclaration.isConstructor()));
			row.add(JspParseUtil.toModifiersText(methodDeclaration.modifiers()));
			row.add(methodDeclaration.getName().getFullyQualifiedName());
			row.add(methodDeclaration.parameters().size());
			row.add(JspParseUtil.toParametersText(methodDeclaration.parameters()));
			// JDT returns null here for constructors, so constructor rows have no return value.
			row.add(methodDeclaration.getReturnType2());
			// The line number is computed from the declaration's start offset in the current
			// compilation unit.
			row.add(this.compilationUnit.getLineNumber(methodDeclaration.getStartPosition()));
			// These file columns depend on currentFile, which parse(File) assigns before the
			// source is parsed.
			row.add(currentFile.getParentFile().getPath());
			row.add(currentFile.getName());
			// The last-modified time is shown as text in the format "yyyy/MM/dd HH:mm:ss".
			row.add(BsTimeUtil.toString(BsTimeUtil.toCalendar(currentFile.lastModified()),
					"yyyy/MM/dd HH:mm:ss"));
			// The file length in bytes, matching the Long column "File Size(Byte)".
			row.add(currentFile.length());
			tableModel.addRow(row);
			// The result decides whether child nodes are visited, so methods of nested and local
			// types also produce rows.
			return super.visit(methodDeclaration);
		}
		/**
		 * 最も内側の型宣言を取得
		 */
		private AbstractTypeDeclaration findEnclosingType(ASTNode node) {
			// The search starts at the parent, so the method node is never returned for itself.
			ASTNode parent = node.getParent();
			while (parent != null && !(parent instanceof AbstractTypeDeclaration)) {
				parent = parent.getParent();
			}
			// Returns null when no ancestor is a type declaration.
			return (AbstractTypeDeclaration) parent;
		}
	}

	/**
	 * 対象ファイルの走査クラス
	 */
	class InnerFileCircuiter extends BsFileCircuiter {
		/** ファイルリスト */
		List<File> fileList;
		/**
		 * コンストラクタ
		 */
		public InnerFileCircuiter(List<File> fileList) {
			// The list is shared with the caller, and found files are appended to it in walk
			// order.
			this.fileList = fileList;
		}
		/**
		 * ファイルが発見されたときの処理
		 */
		@Override
		public void fileWasFound(File file, int dirCount, int fileCount) throws Exception {
			// javaファイルにフィルタ
			if (isJavaFile(file.getName())) {
				// The count shown is taken before the current file is added, so the first match
				// reports (0).
				setStatus("処理対象ファイルを検索中... (" + this.fileList.size() + ")" +
						"\n" + file.getParentFile().getPath() +
						"\n" + file.getName());
				// Only names ending in .java are kept; other visible files are passed over.
				this.fileList.add(file);
			}
		}
	}
	
}
