/*
 * Lets the user pick a print service and edit the left and top margins of each form, in a modal
 * dialog. setData fills the combo box from printCondition and builds a table over copies of its
 * elements. showAsDialog then blocks until the window is disposed. Completion checks the service
 * choice, writes the choice and the edited margins back into printCondition, sets completed and
 * closes the dialog; cancel and the title bar close button only close it. setData must run before
 * showAsDialog, because the table, the title and the state okButtonAction reads all come from it.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.print.DcpPrintCondition;
import jp.co.talrilia.print.DcpPrintConditionElement;
import jp.co.talrilia.swing.SwgComboBox;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 印刷サービスとマージンの設定を行う印刷条件設定ダイアログです。<br>
 */
public class IswgPrintConditionPanel extends SwgDecoratePanel {

    private static final long serialVersionUID = -7131223132589087730L;

    /**
     * Holds the print service label and combo box in the north area, kept 40 pixels high.
     */
    protected JPanel headerPanel = new JPanel();

    protected SwgComboBox printServiceComboBox = new SwgComboBox();

    /**
     * Created anew by each setData call and null until the first one; okButtonAction reads the
     * edited margins from its model.
     */
    protected SwgTableView tableView;

    protected JScrollPane tableScrollPane = new JScrollPane();

    /** 印刷条件ドメイン */
    protected DcpPrintCondition printCondition;

    /** ダイアログのタイトル */
    protected String title;

    /**
     * Singleton used only for the not-null check on the selected print service.
     */
    BsInputValidator inputValidator = BsInputValidator.getInstance();

    /** 完了ボタンを押下されたかどうかのフラグ */
    protected boolean completed;

    /**
     * Assigned by showAsDialog; close disposes it, so it must be set before any button or the
     * title bar can close the dialog.
     */
    protected Window window;

    /**
     * コンストラクタです。
     */
    public IswgPrintConditionPanel() throws Exception {
        // The button labels are set before initComponent lays out the centre panel.
        setOkButton(BsWords.getInstance().completion);
        setCancelButton(BsWords.getInstance().cancel);
        initComponent();
    }

    /**
     * Lays out only the fixed frame: the header with the service selector and the scroll pane that
     * setData later fills with the table.
     */
    protected void initComponent() throws Exception {
        centerPanel.setLayout(new BorderLayout());
        headerPanel.setPreferredSize(new Dimension(0, 40));
        centerPanel.add(headerPanel, BorderLayout.NORTH);
        SwgFormLayout formLayout = new SwgFormLayout();
        headerPanel.setLayout(formLayout);
        // The combo box is 380 by 24 pixels, and the form layout places it after its label.
        printServiceComboBox.setPreferredSize(new Dimension(380, 24));
        SwgComponentUnit componentUnit = new SwgComponentUnit(new SwgLabel(BsWords.getInstance().printService,
                4), printServiceComboBox);
        formLayout.componentUnitList.add(componentUnit);
        centerPanel.add(tableScrollPane, BorderLayout.CENTER);

        String desc = null;
        {
            HtmlBuilder builder = new HtmlBuilder();
            StringBuilder sb = new StringBuilder();
            sb.append(builder.html_start(true));
            sb.append(builder.font_start(2));
            sb.append(builder.font_start("2", "#000080", null));
            sb.append("<b>").append("予定番号").append("</b>").append(builder.font_end());
            sb.append("です。").append("<br>");
            sb.append("-2既に他の端末からこの番号が登録された場合は、再度登録を行ってください。");
            sb.append(builder.html_end());
            desc = sb.toString();
        }

    }

    /**
     * 印刷条件ドメインを元に、ダイアログの表示データをセットします。
     * 
     * @param printCondition
     *            印刷条件ドメイン
     * @param printServiceEnabled
     *            印刷サービスを選択可能にするかどうか
     * @param title
     *            ダイアログのタイトル
     * @throws Exception
     *             例外発生時
     */
    public void setData(DcpPrintCondition printCondition, boolean printServiceEnabled, String title) throws Exception {
        this.printCondition = printCondition;
        this.title = title;
        // Clearing first keeps a repeated setData call from adding the same service names twice.
        printServiceComboBox.removeAllItems();
        // Service names are added in list order; the service already held by printCondition is
        // selected, otherwise the selection is whatever the combo box picks by default.
        for (int i = 0; i < printCondition.printServiceNameList.size(); i++) {
            String printServiceName = printCondition.printServiceNameList.get(i);
            printServiceComboBox.addItem(printServiceName);
        }
        if (printCondition.printServiceName != null) {
            printServiceComboBox.setSelectedItem(printCondition.printServiceName);
        }
        // A disabled combo box also switches off the not-null check in okButtonAction, so a null
        // service is accepted when selection is off.
        printServiceComboBox.setEnabled(printServiceEnabled);
        BsTableColumnModel tableColumnModel = createTableColumnModel();
        // The table model holds copies of the elements, so margin edits in the table reach
        // printCondition only when the completion button writes them back.
        IswgPrintConditionTableModel tableModel = new IswgPrintConditionTableModel(tableColumnModel);
        tableModel.printConditionElementList = copyElementList(printCondition.conditionElemetList);
        tableView = new SwgTableView(tableModel, tableColumnModel);
        // The old table is removed from the viewport so that only the table built by this call is
        // shown.
        tableScrollPane.getViewport().removeAll();
        tableScrollPane.getViewport().add(tableView);
    }

    /**
     * Builds five columns in a fixed order: form name, left margin, top margin, tray and note. The
     * order must match the column ids 0 to 4 in IswgPrintConditionTableModel.getValueAtModel. Only
     * the two margin columns are editable, and they are the only ones that setValueAt stores.
     */
    public static BsTableColumnModel createTableColumnModel() throws Exception {
        BsTableColumnModel tableColumnModel = new BsTableColumnModel();
        {
            BsTableColumn tableColumn = new BsTableColumn();
            {
                MmdField mmdField = new MmdField();
                mmdField.fieldDisplay.displayValue = "帳票名";
                mmdField.dataClass = String.class;
                mmdField.columnCount = 40;
                tableColumn.setMmdField(mmdField);
            }
            tableColumn.isEditable = false;
            tableColumnModel.addColumn(tableColumn);
        }
        {
            BsTableColumn tableColumn = new BsTableColumn();
            {
                MmdField mmdField = new MmdField();
                // The HTML header puts the unit on a second line. Values are Doubles in
                // millimetres, and the last assignment leaves decimalDigit at 1.
                mmdField.fieldDisplay.displayValue = "<html><center>左余白<br>(mm)</center></html>";
                mmdField.dataClass = Double.class;
                mmdField.decimalDigit = 0;
                mmdField.columnCount = 6;
                mmdField.decimalDigit = 1;
                tableColumn.setMmdField(mmdField);
            }
            tableColumn.isEditable = true;
            tableColumnModel.addColumn(tableColumn);
        }
        {
            BsTableColumn tableColumn = new BsTableColumn();
            {
                MmdField mmdField = new MmdField();
                // Same setup as the left margin, but this column is 8 columns wide.
                mmdField.fieldDisplay.displayValue = "<html><center>上余白<br>(mm)</center></html>";
                mmdField.dataClass = Double.class;
                mmdField.decimalDigit = 0;
                mmdField.columnCount = 8;
                mmdField.decimalDigit = 1;
                tableColumn.setMmdField(mmdField);
            }
            tableColumn.isEditable = true;
            tableColumnModel.addColumn(tableColumn);
        }
        {
            BsTableColumn tableColumn = new BsTableColumn();
            {
                MmdField mmdField = new MmdField();
                mmdField.fieldDisplay.displayValue = "トレイ";
                mmdField.dataClass = String.class;
                mmdField.columnCount = 10;
                mmdField.fieldDisplay.horizonalAlignment = 0;
                tableColumn.setMmdField(mmdField);
            }
            tableColumn.isEditable = false;
            tableColumnModel.addColumn(tableColumn);
        }
        {
            BsTableColumn tableColumn = new BsTableColumn();
            {
                MmdField mmdField = new MmdField();
                mmdField.fieldDisplay.displayValue = BsWords.getInstance().note;
                mmdField.dataClass = String.class;
                mmdField.columnCount = 40;
                tableColumn.setMmdField(mmdField);
            }
            tableColumn.isEditable = false;
            tableColumnModel.addColumn(tableColumn);
        }

        return tableColumnModel;
    }

    /**
     * Returns copies of the elements for the margin table (this dialog's and IfxPrintCondtionPane's),
     * so margin edits in the table leave the given elements as they are until writeMargins.
     */
    public static List<DcpPrintConditionElement> copyElementList(List<DcpPrintConditionElement> elementList) {
        // Builds a new element for each entry and shares name, tray and note with it. setLocation
        // copies the margin coordinates into the point the new element holds, so table edits
        // change only the copies. An empty list gives an empty list.
        List<DcpPrintConditionElement> copyList = new ArrayList<DcpPrintConditionElement>();
        for (DcpPrintConditionElement printConditionElement : elementList) {
            DcpPrintConditionElement copy = new DcpPrintConditionElement();
            copy.name = printConditionElement.name;
            copy.marginPoint2D.setLocation(printConditionElement.marginPoint2D);
            copy.tray = printConditionElement.tray;
            copy.note = printConditionElement.note;
            copyList.add(copy);
        }
        return copyList;
    }

    /**
     * Writes the margins of the copies made by copyElementList back into the elements they were
     * copied from, in the same order.
     */
    public static void writeMargins(List<DcpPrintConditionElement> editedElementList, List<DcpPrintConditionElement> elementList) {
        // Copies by index over the edited list, so elementList must be at least as long and in the
        // same order. For example, an edited entry 0 at (10.0, 5.0) sets the margin of original
        // entry 0 to (10.0, 5.0). Any extra originals are left as they are.
        for (int i = 0; i < editedElementList.size(); i++) {
            elementList.get(i).marginPoint2D.setLocation(editedElementList.get(i).marginPoint2D);
        }
    }

    /**
     * 完了ボタンが押下された時の処理です。<br>
     * <br>
     * 選択された印刷サービスを印刷条件ドメインに保持し、入力チェックで問題なければダイアログを閉じます。<br>
     */
    @Override
    protected void okButtonAction() throws Exception {
        super.okButtonAction();

        BsResult result = new BsResult();

        // The selection is stored before the check. So when the warning returns, printCondition
        // already holds it, while the margins stay unwritten and completed stays false.
        printCondition.printServiceName = BsStringUtil.toString(printServiceComboBox.getSelectedItem());

        if (printServiceComboBox.isEnabled()) {
            inputValidator.notNullable(BsWords.getInstance().printService, printCondition.printServiceName, result
                    .getErrorList());
        }

        // On an error, a warning lists the messages and the dialog stays open, so the user can
        // correct the choice and press completion again.
        if (result.hasError()) {
            String message = BsMessageCreator.getInstance().createMessage(result.getErrorList()).toString();
            JOptionPane.showMessageDialog(this, message, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The margins edited in the table are written into printCondition only on this path.
        writeMargins(((IswgPrintConditionTableModel) tableView.getModel()).printConditionElementList,
                printCondition.conditionElemetList);

        // showAsDialog returns this flag once close has disposed the window and the modal
        // setVisible call has returned.
        completed = true;
        close();
    }

    @Override
    protected void cancelButtonAction() throws Exception {
        super.cancelButtonAction();
        // completed is left false, so showAsDialog reports that the dialog was not completed.
        close();
    }

    @Override
    public void close() {
        window.dispose();
    }

    /**
     * 指定されたコンポーネントを親として、このダイアログをモーダルで表示します。
     * 
     * @return 完了ボタンが押下された場合、<code>true</code>。キャンセルボタン押下やタイトルバーの閉じるボタンを押下された場合、
     *         <code>false</code>。
     * @param ownerCompo
     *            親コンポーネント
     * @throws Exception
     *             例外発生時
     */
    public boolean showAsDialog(Component ownerCompo) throws Exception {
        // Reset so that a panel shown again does not return the true left by an earlier
        // completion.
        completed = false;

        JDialog dialog = SwgUtil.createDialog(ownerCompo);
        window = dialog;

        // The title bar close button does nothing by itself; the listener sends it through
        // cancelButtonAction, so completed stays false and the window is disposed.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent ev) {
                try {
                    cancelButtonAction();
                } catch (Exception ex) {
                    BsLogUtil.error(ex);
                }
            }
        });

        dialog.setContentPane(this);
        // A modal dialog makes setVisible block until close disposes the window, which is why
        // completed can be returned right after it.
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setIconImage(AwtImageHelper.getWindowIconImage());

        dialog.setTitle(title);
        {
            // Centres an 800 by 400 pixel window on the screen.
            SwgUtil.setCenter(window, 800, 400);
        }
        window.setVisible(true);

        return completed;
    }

}
