/*
 * Holds the term-extraction tool as one eagerly created desktop pane. init installs an
 * InnerInstructionPane as content, the window menu gains a language submenu whose events are
 * passed to the language helper, and the close button of the inner pane is routed back to the
 * desktop pane's own close handling.
 */
package jp.co.talrilia.module.nufd.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.stage.Window;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.fx.XsysAbstractDesktopPane;
import jp.co.talrilia.module.xsys.fx.XsysLanguageMenuHelper;

/**
 * 用語抜き出しツール デスクトップPane.
 *
 */
public class NufdDesktopPane extends XsysAbstractDesktopPane {
    /** シングルトンインスタンス. */
    static private NufdDesktopPane instance = new NufdDesktopPane();
    /** 言語メニューヘルパ. */
    XsysLanguageMenuHelper languageMenuHelper = new XsysLanguageMenuHelper();
    /** メインPane. */
    InnerInstructionPane instructionPane;
    
    /** 
     * シングルトンインスタンスを返す.
     * 
     * @return  シングルトンインスタンス.
     */
    static public NufdDesktopPane getInstance() throws Exception {
        // Returns the instance built when the class loads; no new instance is ever created here.
        return instance;
    }
    /** 
     * Constructor.
     * 
     */
    private NufdDesktopPane() {
    }
    
    @Override
    protected void init() throws Exception {
        // The instruction pane is created and installed as content before the base init runs.
        this.instructionPane = new InnerInstructionPane();
        setContentNode(this.instructionPane);
        super.init();
    }
    
    @Override
    protected Menu createWindowMenu() throws Exception {
        Menu menu = super.createWindowMenu();
        // The submenu uses the shared actionEventHandler, so its item events come back through
        // actionPerformed.
        Menu langMenu = this.languageMenuHelper.createMenu(actionEventHandler);
        menu.getItems().add(langMenu);
        return menu;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        // Events go to the base class first, then to the language helper, which handles its own
        // menu items.
        this.languageMenuHelper.actionPerformed(ev);
    }
    
    @Override
    protected void setWindowLocation(Window dialog) throws Exception {
        // Fixes the window at 1154 by 360.
        FxUtil.setWindowSize(dialog, 1154, 360, true);
    }
    
    static public void show2() throws Exception {
        getInstance().show();
        // Runs default initialization on the content pane after the window is shown;
        // instructionPane must already be set by init.
        FxUtil.defaultInitialize(getInstance().instructionPane);
    }
       

    
    /**
     * デスクトップPaneバージョンのメインPane.
     *
     */
    class InnerInstructionPane extends NufdInstructionPane {
        /**
         * Constructor.
         * 
         */
        public InnerInstructionPane() throws Exception {
            super();
        }
        @Override
        protected void closeRequested(Object src) throws Exception {
            // Hands the close to the desktop pane and passes null instead of the original event
            // source.
            NufdDesktopPane.this.closeRequested(null);
        }
    }
}
