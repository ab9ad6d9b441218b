/*
 * Shared-properties dialog with a tree of pages on the left and a card panel on the right.
 * Clicking a tree node that names a Java class creates that class by reflection the first time,
 * adds its component as a card named after the class, and shows it. Completion stores only the
 * editors created this way: int editors fill one new ZScfIntProperties, which is then sent through
 * ZScfDomainPropertyStub, and the other editors store themselves. The window then closes and a
 * restart notice is shown.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.tree.BsTreeModel;
import jp.co.talrilia.base.tree.BsTreeNode;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.scf4.model.ScfMenuContext;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.stub.ZScfDomainPropertyStub;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgTreeView;
import jp.co.talrilia.swing.SwgUtil;

public class IswgSharePropertyPanel extends SwgDecoratePanel {

    private static final long serialVersionUID = -4146667552250405683L;

    protected JSplitPane splitPane = new JSplitPane();

    protected JPanel cardPanel = new JPanel();

    protected CardLayout cardLayout = new CardLayout();

    protected BsTreeModel treeModel;

    protected SwgTreeView treeView;

    /**
     * Maps each class name to its editor instance; the same name is used as the card name, so each
     * page is created once and kept while this panel lives.
     */
    protected Map<String, Object> panelMap = new HashMap<String, Object>();

    protected Window window;

    /**
     * Static, so every instance of this panel shares the same tree nodes.
     */
    public static BsTreeNode rootTreeNode = new BsTreeNode(new ScfMenuContext("共有プロパティ"));

    public static BsTreeNode systemTreeNode = new BsTreeNode(new ScfMenuContext("拡張"));

    public IswgSharePropertyPanel() throws Exception {
        setBorderSize(10, 40, 0, 0);
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(splitPane, BorderLayout.CENTER);

        setOkButton(BsWords.getInstance().completion);
        setCancelButton(BsWords.getInstance().cancel);

        // The tree view shows rootTreeNode and its descendants.
        BsTreeModel treeModel = new BsTreeModel(rootTreeNode);
        treeView = new SwgTreeView(treeModel);
        // A mouse listener cannot throw checked exceptions, so failures in mousePressed2 are
        // logged and the click is dropped.
        treeView.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent ev) {
                try {
                    mousePressed2(ev);
                } catch (Exception ex) {
                    BsLogUtil.error(ex);
                }
            }
        });
        splitPane.add(treeView, JSplitPane.LEFT);
        splitPane.setDividerSize(4);
        splitPane.setDividerLocation(180);

        splitPane.add(cardPanel, JSplitPane.RIGHT);
        cardPanel.setLayout(cardLayout);
    }

    protected void mousePressed2(MouseEvent ev) throws Exception {
        // A click outside any node, a node with no menu context, or a context without a class name
        // does nothing.
        TreePath treePath = treeView.getPathForLocation(ev.getX(), ev.getY());
        if (treePath == null) {
            return;
        }
        BsTreeNode treeNode = (BsTreeNode) treePath.getLastPathComponent();
        ScfMenuContext menuContext = (ScfMenuContext) treeNode.getUserObject();
        if (menuContext == null) {
            return;
        }
        if (BsStringUtil.isEmpty(menuContext.getJavaClassName())) {
            return;
        }
        BsLogUtil.debug("menuContext.getJavaClassName()=" + menuContext.getJavaClassName());

        Object propertyEditorTmp = panelMap.get(menuContext.getJavaClassName());

        // Javaクラス毎にパネルを初回のみ作成し、カードに配置する。
        if (propertyEditorTmp == null) {
            // An int editor receives all domain properties from the stub before its component is
            // taken. An abstract editor gets componentShownFirst(null) first. A class of neither
            // kind is still cached, but it gets no card, so CardLayout.show finds no card and the
            // current one stays.
            Class clazz = BsLangUtil.classForName(menuContext.getJavaClassName());
            Object classInstance = BsReflectUtil.createInstance(clazz);
            if (IswgIntPropertyEditor.class.isAssignableFrom(clazz)) {
                IswgIntPropertyEditor intPropertyEditor = (IswgIntPropertyEditor) classInstance;
                ZScfIntProperties intProps = ZScfDomainPropertyStub.getInstance().getDomainPropertiesAll();
                intPropertyEditor.setProperty(intProps);
                JPanel pagePanel = new JPanel();
                pagePanel.setLayout(new BorderLayout());
                pagePanel.add(intPropertyEditor.getComponent(), BorderLayout.CENTER);
                cardPanel.add(menuContext.getJavaClassName(), pagePanel);
            } else if (IswgAbstractPropertyEditor.class.isAssignableFrom(clazz)) {
                IswgAbstractPropertyEditor propertyEditor = (IswgAbstractPropertyEditor) classInstance;
                propertyEditor.componentShownFirst(null);
                JPanel pagePanel = new JPanel();
                pagePanel.setLayout(new BorderLayout());
                pagePanel.add(propertyEditor.getComponent(), BorderLayout.CENTER);
                cardPanel.add(menuContext.getJavaClassName(), pagePanel);
            }
            panelMap.put(menuContext.getJavaClassName(), classInstance);
        }

        cardLayout.show(cardPanel, menuContext.getJavaClassName());
        // Validating makes a card added during this click lay out before it is shown.
        cardPanel.validate();
    }

    @Override
    protected void okButtonAction() throws Exception {
        ArrayList msgList = new ArrayList();

        Object[] propertyEditorArray = panelMap.values().toArray();
        // IswgPropertyEditor.evaluateProperty()による入力チェックは行わない。
        for (int i = 0; i < propertyEditorArray.length; i++) {
        }
        if (msgList.size() > 0) {
            JOptionPane.showMessageDialog(this, SwgUtil.createMessageComponent(null, msgList), BsWords
                    .getInstance().warning, JOptionPane.WARNING_MESSAGE);
            return;
        }

        try {
            // Starts empty and is filled only by the int editors the user opened, and then sent in
            // one call after all editors have stored.
            ZScfIntProperties intProps = new ZScfIntProperties();
            for (int i = 0; i < propertyEditorArray.length; i++) {
                Object propertyEditorTmp = propertyEditorArray[i];
                BsLogUtil.debug("propertyEditorTmp=" + propertyEditorTmp.getClass().getName());
                // インスタンスの種類を見て、IswgIntPropertyEditor用の処理又はIswgAbstractPropertyEditor用の処理を分ける。
                if (IswgIntPropertyEditor.class.isAssignableFrom(propertyEditorTmp.getClass())) {
                    IswgIntPropertyEditor intPropertyEditor = (IswgIntPropertyEditor) propertyEditorTmp;
                    intPropertyEditor.storeProperty(intProps);
                } else if (IswgAbstractPropertyEditor.class.isAssignableFrom(propertyEditorTmp.getClass())) {
                    IswgAbstractPropertyEditor propertyEditor = (IswgAbstractPropertyEditor) propertyEditorTmp;
                    propertyEditor.storeProperty();
                }
            }
            ZScfDomainPropertyStub.getInstance().putDomainProperties(intProps);

            // The window is disposed before the restart notice, so the notice appears once the
            // dialog has gone.
            close();

            String msg = "設定を有効にするにはシステムの再起動を行ってください。";
            JOptionPane.showMessageDialog(this, msg, BsWords.getInstance().confirmation, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            // A failure in any store step or in the send shows the error and leaves the dialog
            // open; editors that stored before the failure are not undone.
            BsLogUtil.error(ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), BsWords.getInstance().exception,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void cancelButtonAction() throws Exception {
        super.cancelButtonAction();
        // Only disposes the window; no editor is asked to store anything.
        close();
    }

    @Override
    public void close() {
        window.dispose();
    }

    public void showAsDialog(Component ownerCompo) throws Exception {
        JDialog dialog = SwgUtil.createDialog(ownerCompo);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.setModal(true);
        dialog.setResizable(false);
        // The title bar close button is sent through cancelButtonAction, so the window is closed
        // the same way as with cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent ev) {
                try {
                    cancelButtonAction();
                } catch (Exception ex) {
                    handleException(ex);
                }
            }
        });
        dialog.setTitle("共有プロパティ");
        dialog.setIconImage(AwtImageHelper.getWindowIconImage());
        // window must be set before centring, and before the modal setVisible call blocks, so that
        // close can dispose it.
        window = dialog;
        // Centres a 1020 by 640 pixel window, leaving room for the 180 pixel tree and the page
        // cards.
        SwgUtil.setCenter(window, 1020, 640);
        dialog.setVisible(true);
    }

}
