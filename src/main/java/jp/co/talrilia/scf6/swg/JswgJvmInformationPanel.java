/*
 * Shows Java runtime and operating system properties as a read-only two-column table of label and
 * value, with two heap-memory rows refreshed once per second by a low-priority background thread.
 * showAsDialog calls init, which builds the table from the context's system properties, finds the
 * "total memory" row and starts the thread, and then places the panel in a modal dialog. The
 * thread writes into the same table model the view displays, using totalMemoryRowId and the row
 * after it. Both the OK button and the window close box reach close, which interrupts the thread
 * and disposes the window that only showAsDialog assigns.
 */
package jp.co.talrilia.scf6.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsJavaConstants.SysKey;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgImagePanel;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgUtil;

/**
 * J2SE 実行環境情報パネル
 * <p></p>
 * 
 */
public class JswgJvmInformationPanel extends SwgDecoratePanel implements Runnable {

	private static final long serialVersionUID = -8504877499095534640L;

	/**
	 * Runtime context stored by init; the table rows come from its system properties.
	 */
	protected BsRuntimeContext sysInfo = null;

	/**
	 * Refresh thread created and started by init and interrupted by close; it stays null until
	 * init runs.
	 */
	protected Thread thread = null;

	protected BsTableModel tableModel = null;
	protected SwgTableView tableView = null;

	/**
	 * Column indexes follow the order in which createTableColumn adds columns: the item label
	 * first, then the value.
	 */
	protected final int itemColumnIndex = 0;
	protected final int valueColumnIndex = 1;
	/**
	 * Stays -1 until init finds the "total memory" row. run writes to this row and the next one,
	 * so it relies on createTableRow adding "free memory" directly after "total memory".
	 */
	protected int totalMemoryRowId = -1;

	/**
	 * Assigned only in showAsDialog; close disposes it.
	 */
	protected Window window = null;

	/** プロパティが取得できない場合の表示値 */
	private static final String defaultValue = "セキュリティより取得不可";

	/**
	 * コンストラクタ
	 * <p></p>
	 * 
	 * @throws Exception 例外
	 */
	public JswgJvmInformationPanel() throws Exception {

		this.setBorderSize(10, 40, 0, 0);
	}

	/**
	 * 初期化
	 * <p></p>
	 * 
	 * @throws Exception 例外
	 */
	public void init(BsRuntimeContext runtimeContext) throws Exception {

		// init must run once before the panel is shown. It adds the header image, builds and
		// displays the table, and then starts the refresh thread.
		this.sysInfo = runtimeContext;

		SwgImagePanel imagePanel = new SwgImagePanel();
		// The image resource is resolved relative to the AwtImageUtil class. In the NORTH slot of
		// a BorderLayout the panel keeps its preferred height of 100 but is stretched to the full
		// width, so the width of 10 has no effect.
		BufferedImage bufferedImage = AwtImageUtil.loadImage(AwtImageUtil.class.getResource("resources/java_64x64_02.jpg"));
		imagePanel.setImage(bufferedImage);
		imagePanel.setPreferredSize(new Dimension(10, 100));
		this.add(imagePanel, BorderLayout.NORTH);

		this.tableModel = this.cretaeRuntimeInfoTable(runtimeContext.getSystemProperties());

		BsTableColumnModel tableColumnModel = this.tableModel.getTableColumnModel();
		// Linear scan of the label column that stops at the first match. With the rows
		// createTableRow adds, 29 property rows come first, so the match is index 29 and free
		// memory is index 30.
		for (int i = 0; i < this.tableModel.getRowCount(); i ++ ) {
			String value = (String) this.tableModel.getValueAt(i, itemColumnIndex);

			if (value.equals("total memory")) {
				this.totalMemoryRowId = i;
				break;
			}
		}

		// Registered as the cancel button, so the cancelButtonAction override below handles it and
		// closes the dialog; it carries the OK label text.
		this.setCancelButton(BsWords.getInstance().ok);

		// The view shares the column model built by createTableColumn, so it uses that method's
		// headers and settings.
		this.tableView = new SwgTableView(this.tableModel, tableColumnModel);

		this.centerPanel.setLayout(new BorderLayout());
		this.centerPanel.add(new JScrollPane(this.tableView), BorderLayout.CENTER);

		// The thread is started only after tableModel and totalMemoryRowId are set, because run
		// reads both on its first pass.
		this.thread = new Thread(this);
		// The thread is not made a daemon; close() interrupts it so that its loop ends when the
		// dialog is disposed.
		this.thread.setPriority(Thread.MIN_PRIORITY);
		this.thread.start();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Each pass reads Runtime total and free memory, formats each in bytes and in MB, writes
		// both strings and then sleeps one second. The MB figure uses integer division, so it
		// truncates; a value just under two BINARY_BYTE_1M units shows as 1 MB.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				String totalMemoryByte = BsNumberUtil.toString(Runtime.getRuntime().totalMemory());
				String totalMemoryMB = BsNumberUtil.toString((int)(Runtime.getRuntime().totalMemory() / BsJavaConstants.BINARY_BYTE_1M));

				String freeMemoryByte = BsNumberUtil.toString(Runtime.getRuntime().freeMemory());
				String freeMemoryMB = BsNumberUtil.toString((int)(Runtime.getRuntime().freeMemory() / BsJavaConstants.BINARY_BYTE_1M));

				// The text takes the form "<bytes> byte (<MB> MB)" and is written to the value
				// column only.
				this.tableModel.setValueAt(totalMemoryByte + " byte (" + totalMemoryMB + " MB)", this.totalMemoryRowId, this.valueColumnIndex);
				this.tableModel.setValueAt(freeMemoryByte + " byte (" + freeMemoryMB + " MB)", (this.totalMemoryRowId + 1), this.valueColumnIndex);

				// An interrupt during the sleep throws InterruptedException and clears the
				// interrupt flag. The catch below must therefore return, because the isInterrupted
				// check alone would keep the loop running.
				Thread.sleep(1000);

			} catch (InterruptedException ex) {
				return;
			} catch (Exception ex) {
				// Any other exception is printed to standard output and the loop goes on to its
				// next pass.
				System.out.println(ex);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.talrilia.swing.SwgDecoratePanel#actionPerformed2(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed2(ActionEvent ev) throws Exception {

		super.actionPerformed2(ev);

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.talrilia.swing.SwgDecoratePanel#cancelButtonAction()
	 */
	@Override
	public void cancelButtonAction() throws Exception {

		// The base handling runs first. close then stops the refresh thread and disposes the
		// dialog.
		super.cancelButtonAction();

		this.close();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.talrilia.swing.SwgDecoratePanel#close()
	 */
	@Override
	public void close() {

		// The thread exists only after init has run.
		if (this.thread != null) {
			this.thread.interrupt();
		}
		// Disposing the modal dialog ends the blocking setVisible call in showAsDialog.
		this.window.dispose();
	}

	/**
	 * ダイアログで表示
	 * <p>
	 * </p>
	 *
	 * @param ownerCompo 親Component
	 * @param sysInfo 実行環境情報
	 * @throws Exception 例外
	 */
	public void showAsDialog(Component ownerCompo, BsRuntimeContext sysInfo) throws Exception {

		// init runs first so the panel is fully built, and its thread started, before the panel is
		// added to the dialog.
		this.init(sysInfo);

		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		// Kept so that close can dispose the dialog later.
		this.window = dialog;

		dialog.getContentPane().add(this, BorderLayout.CENTER);

		dialog.setModal(true);
		dialog.setResizable(false);
		// The close box does nothing on its own. It goes through the windowClosing listener to
		// cancelButtonAction, the same path as the button, so the refresh thread is always
		// interrupted.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {

					/*
					 * (非 Javadoc)
					 *
					 * @see
					 * java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
					 */
					@Override
					public void windowClosing(WindowEvent ev) {

						try {
							cancelButtonAction();

						} catch (Exception ex) {
							// windowClosing cannot throw checked exceptions, so any failure is
							// passed to the inherited handleException.
							handleException(ex);
						}
					}
				});
		dialog.setTitle("Java 実行環境情報");
		SwgUtil.setCenter(dialog, 780, 540);
		// The dialog is modal, so this call blocks the caller until close disposes it.
		dialog.setVisible(true);
	}

	/**
	 * JVM のプロパティを表に表示する
	 * 
	 * @param sysProps システムプロパティ
	 * @return 実行環境情報の表モデル
	 */
	public static BsTableModel cretaeRuntimeInfoTable(Properties sysProps) {

		// Static, so it can build the table without a panel. The column model is filled first
		// because the table model is constructed from it, and rows are added afterwards.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		createTableColumn(tableColumnModel);

		BsTableModel tableModel = new BsTableModel(tableColumnModel);

		createTableRow(sysProps, tableModel);

		return tableModel;
	}

	protected static void createTableColumn(BsTableColumnModel tableColumnModel) {

		BsTableColumn tableColumn = null;
		MmdField mmdField = null;

		// 列を1つずつ定義
		tableColumn = new BsTableColumn(tableColumnModel.getColumnCount());
		// Both columns hold String data and are not editable. They differ only in header text and
		// in columnCount, 28 for the label and 48 for the value.
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 28;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("項目");
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn(tableColumnModel.getColumnCount());
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 48;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("値");
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	protected static void createTableRow(Properties sysProps, BsTableModel tableModel) {

		Vector valVec = null;

		// The row order here is fixed and decides where the memory rows land. Each row pairs a
		// label from createNameProperties with the matching system property value.
		valVec = getRowValueVector(sysProps, SysKey.java_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vendor.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vendor_url.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_home.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_specification_name.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_specification_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_specification_vendor.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_name.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_vm_vendor.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_specification_name.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_specification_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_specification_vendor.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_class_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_class_path.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_library_path.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_io_tmpdir.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_compiler.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.java_ext_dirs.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.os_name.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.os_version.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.os_arch.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.file_separator.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.file_encoding.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.path_separator.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.line_separator.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.user_name.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.user_home.value);
		tableModel.addRow(valVec);

		valVec = getRowValueVector(sysProps, SysKey.user_dir.value);
		tableModel.addRow(valVec);

		// The memory rows start with empty values, which run fills in. Their literal English
		// labels must match the string init searches for, so renaming one means renaming the
		// other.
		valVec = new Vector();
		valVec.add("total memory");
		valVec.add("");
		tableModel.addRow(valVec);

		valVec = new Vector();
		valVec.add("free memory");
		valVec.add("");
		tableModel.addRow(valVec);
	}

	protected static Vector getRowValueVector(Properties sysProps, String key) {

		// A new label table is built for every row, 29 times per table.
		Properties nameProps = createNameProperties();

		Vector valVec = new Vector();
		// Properties.getProperty returns null when the key has no label.
		valVec.add(nameProps.getProperty(key));
		// When the property is absent, the value column shows defaultValue, which reads "cannot be
		// obtained due to security", instead of null.
		valVec.add(sysProps.getProperty(key, defaultValue));
		return valVec;
	}

	protected static Properties createNameProperties() {

		Properties nameJpProps = new Properties();

		// Labels are Japanese descriptions keyed by the same SysKey values that createTableRow
		// queries.
		nameJpProps.setProperty(SysKey.java_version.value, "Java Runtime Environment のバージョン");
		nameJpProps.setProperty(SysKey.java_vendor.value, "Java Runtime Environment のベンダー");
		nameJpProps.setProperty(SysKey.java_vendor_url.value, "Java ベンダーの URL");
		nameJpProps.setProperty(SysKey.java_home.value, "Java のインストール先ディレクトリ");
		nameJpProps.setProperty(SysKey.java_vm_specification_name.value, "Java Virtual Machine の仕様名");
		nameJpProps.setProperty(SysKey.java_vm_specification_version.value, "Java Virtual Machine の仕様バージョン");
		nameJpProps.setProperty(SysKey.java_vm_specification_vendor.value, "Java Virtual Machine の仕様のベンダー");
		nameJpProps.setProperty(SysKey.java_vm_name.value, "Java Virtual Machine の実装名");
		nameJpProps.setProperty(SysKey.java_vm_version.value, "Java Virtual Machine の実装バージョン");
		nameJpProps.setProperty(SysKey.java_vm_vendor.value, "Java Virtual Machine の実装のベンダー");
		nameJpProps.setProperty(SysKey.java_specification_name.value, "Java Runtime Environment の仕様名");
		nameJpProps.setProperty(SysKey.java_specification_version.value, "Java Runtime Environment の仕様バージョン");
		nameJpProps.setProperty(SysKey.java_specification_vendor.value, "Java Runtime Environment の仕様のベンダー");
		nameJpProps.setProperty(SysKey.java_class_version.value, "Java クラスの形式のバージョン番号");
		nameJpProps.setProperty(SysKey.java_class_path.value, "Java クラスパス");
		nameJpProps.setProperty(SysKey.java_library_path.value, "Java ライブラリのロード時に検索するパスのリスト");
		nameJpProps.setProperty(SysKey.java_io_tmpdir.value, "デフォルト一時ファイルのパス");
		nameJpProps.setProperty(SysKey.java_compiler.value, "使用する JIT コンパイラの名前");
		nameJpProps.setProperty(SysKey.java_ext_dirs.value, "拡張ディレクトリのパス");
		nameJpProps.setProperty(SysKey.os_name.value, "オペレーティングシステム名");
		nameJpProps.setProperty(SysKey.os_version.value, "オペレーティングシステムのバージョン");
		nameJpProps.setProperty(SysKey.os_arch.value, "オペレーティングシステムのアーキテクチャ");
		nameJpProps.setProperty(SysKey.file_separator.value, "ファイル区切り文字 (UNIX では '/')" );
		nameJpProps.setProperty(SysKey.file_encoding.value,"ファイルエンコーディング" );
		nameJpProps.setProperty(SysKey.path_separator.value,"パス区切り文字 (UNIX では ':')" );
		// The escaped backslash in the source makes this label show the two characters \n rather
		// than a line break.
		nameJpProps.setProperty(SysKey.line_separator.value,"行区切り文字 (UNIX では '\\n')" );
		nameJpProps.setProperty(SysKey.user_name.value,"ユーザのアカウント名" );
		nameJpProps.setProperty(SysKey.user_home.value,"ユーザのホームディレクトリ" );
		nameJpProps.setProperty(SysKey.user_dir.value,"ユーザの現在の作業ディレクトリ" );

		return nameJpProps;
	}
}
