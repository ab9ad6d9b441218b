/*
 * Serves a data-view menu page: dataViewMenu expires the session cookie, opens a database session
 * and hands off to searchMenu_L2, which wraps the HTML from createMenu in the base page and writes
 * it out. createMenu takes the user menu tree, building and storing it on XdtsWebMenuCreator if
 * none is held yet, then renders one box per top-level tree item through createMenu_L2,
 * createMenu_L3 and createItemMenu. The boxes are dealt round-robin into three grid columns. Each
 * leaf becomes a link to XdtsDataViewWCB's dataView carrying its XdtsWebParm as query parameters.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.xdts.server.XdtsUserMenu;
import jp.co.talrilia.module.xdts.server.XdtsWebMenuCreator;
import jp.co.talrilia.module.xdts.server.XdtsWebParm;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.jquery.jstree.JsTreeItem;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 *
 * データ表示メニュー.
 * 
 *
 */
public class XdtsDataViewMenuWCB extends Wbs1AbstractWCB {
    /**
     * メソッド名Enum.
     * 
     *
     */
    public enum Method implements WbxPath {
        /** メニュー */
        dataViewMenu(null);
        /**
         * Route path for this constant, fixed once when the enum is initialised.
         */
        private final String path;

        private Method(String path) {
            // Built by XwebUtil.createPath from the constant itself, so the path for dataViewMenu
            // is derived from it rather than from the null literal.
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            // Paired with getMethodName, this names the handler class and the method sharing the
            // constant's name, so the constant must keep the same name as the method dataViewMenu.
            return XdtsDataViewMenuWCB.class.getName();
        }

        @Override
        public String getMethodName() {
            return this.name();
        }

        @Override
        public String getPath() {
            return this.path;
        }
    }

    /**
     * データ表示メニュー.
     * 
     * @param param パラメタ
     * @throws Exception 例外
     */
    public void dataViewMenu(WbsArgument param) throws Exception{
        
        // Under the Servlet API, re-sending the request's JSESSIONID cookie with max age 0 tells
        // the browser to delete it.
        Cookie cookie = WbfwUtil.getCookie(param.getRequest(), "JSESSIONID");
        getLogger().debug("WbxHttpServletRequest#getSession:"+"cookie="+cookie);
        if(cookie!=null) {
        	cookie.setMaxAge(0);
        	param.getResponse().addCookie(cookie);
        }

        // try-with-resources closes the DB session once the page has been written, including when
        // searchMenu_L2 throws.
        try(DtsSession session = Wbs1ServerUtil.getInstance().createSessionDbTool(this)){
            searchMenu_L2(param,session);
        }catch (Exception ex) {
            throw ex;
        }
        
    }

    /**
     * 検索下分析
     * @param param パラメータ
     * @param dbTool DB
     * @throws Exception 例外
     */
    public void searchMenu_L2(WbsArgument param, DtsSession dbTool) throws Exception {
        
        // Search token for this request; its validationResult is made non-null below, so it can be
        // read without a null check afterwards.
        WbxTokenContext token = XwebUtil.getToken(param, WbxConstants.TokenType.search);
        
        param.getRequestParameter();
        
        if(token.validationResult==null) {
        	token.validationResult = new XsysValidationResult();
        }
        
        
        StringBuilder contentHtml = new StringBuilder();
        contentHtml.append(createMenu(param,dbTool));
        
        // The base page is filled in two steps: the menu word is substituted first, then the
        // content placeholder receives the menu HTML.
        String html = getBaseHtml(param);
        html = replace(param, BsWords.getInstance().menu,null,html);
        
        html = BsStringUtil.replace(html, 
                WbxConstants.PlaceHolder.content.value, contentHtml);
        
        // Writes the finished page to the response; nothing is returned to the caller.
        WbfwUtil.outputHtml(param, html.toString());
    }
    
    /**
     * メニュー作成.
     * 
     * @param param LN
     * @param dbTool DbTool
     * @return HTML
     * @throws Exception
     */
    protected String createMenu(WbsArgument param, DtsSession dbTool) throws Exception{
    	StringBuilder html = new StringBuilder();

    	// 隙間
        StringBuilder cell = new StringBuilder();
        cell.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        cell = MdlCreator.getInstance().grid_cell(12,cell);
        html.append(cell);

        // メニュー作成

        XdtsUserMenu userTree = XdtsWebMenuCreator.getInstance().getUserMenu();
        
        // The menu tree is taken from the creator if it holds one; otherwise it is built from the
        // DB with the site context and stored back, and a warning is logged each time this path
        // runs.
        if(userTree==null) {
            getLogger().warning("#### TEST用:DB検索メニュー作成");
            userTree = XdtsWebMenuCreator.getInstance().createMenu(dbTool, param.getSiteContext());
            XdtsWebMenuCreator.getInstance().setUserMenu(userTree);
        }
        
        List<String> itemList = new ArrayList<>();
        
    	for(int idx=0;idx<userTree.treeList.size();idx++){
    		JsTreeItem tree = userTree.treeList.get(idx);
    		String itemHtml=null;
    		// A failure in one database box is logged and its message stands in for that box, so
    		// the other boxes still render; a null message adds null to the list.
    		try {
    			itemHtml = createMenu_L2(param, tree);
    		}catch(Exception e) {
    			getLogger().error(e);
    			itemHtml=e.getMessage();
    		}
    		itemList.add(itemHtml);
    	}
    	// Items are dealt round-robin into three columns: item i goes to column i % 3. For
    	// example, 7 items give column 0 items 0, 3 and 6, column 1 items 1 and 4, and column 2
    	// items 2 and 5.
    	int colSize = 3;
    	List<List<String>> listBox = new ArrayList<>();
    	for(int idxItem=0; idxItem<itemList.size(); idxItem++) {
    		
    		String item = itemList.get(idxItem);
    		
    		int mod = (idxItem+1)%colSize;
    		int col = -1;
    		if(mod==0){
    			 col = colSize-1;
    		}else{
    			 col = mod-1;
    		}
    		List<String> listCol=null; 
    		// Columns are created in order 0, 1, 2 as the first three items arrive, so fewer than
    		// three items yield fewer columns and the lookup never skips an index.
    		if(listBox.size() <= col){
    			listCol = new ArrayList<>();
    			listBox.add(listCol);
    		}else{
    			listCol = listBox.get(col);
    		}
    		listCol.add(item);
    	}
    	for(int idxCol=0;idxCol<listBox.size(); idxCol++) {
    	    cell = new StringBuilder();
    		List<String> listCol = listBox.get(idxCol);
        	for(int idxItem=0; idxItem<listCol.size(); idxItem++) {
            	String item = listCol.get(idxItem);
            	// A 1rem spacer goes between stacked boxes in a column but not above the first.
            	if(idxItem>0){
            		cell.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
            	}
            	cell.append(item);
        	}
            // Each column takes a width-4 cell, so three columns fill the same 12 units as the
            // spacer row above.
            cell = MdlCreator.getInstance().grid_cell(4,cell);
            html.append(cell);
    	}
    	html = MdlCreator.getInstance().grid_portfolio(html,true);

        return html.toString();
    }
    
    /**
     * Roop Level2
     * @param param ARG
     * @param tree ツリー
     * @return HTML
     * @throws Exception 例外
     */
    protected String createMenu_L2(WbsArgument param, JsTreeItem tree) throws Exception{
    	StringBuilder html = new StringBuilder();
    	
    	// -----------------------------------
        // DB単位
    	// -----------------------------------
    	
    	HtmlGlobalAttribute attribute = new HtmlGlobalAttribute();
    	// Outer wrapper div, then the rounded, shadowed box; both are closed by the two div_end
    	// calls at the end.
    	html.append(getHtmlBuilder().div_start(attribute,true));
    	html.append(getHtmlBuilder().div_start(new String[] {
    	        ExtwCssUtil.ExtwClass.extw_box_radius_8px.className
                ,ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className
                ,ExtwCssUtil.ExtwClass.extw_padding_04rem.className}));

    	html.append(ExtwCssUtil.extw_box_title(getHtmlBuilder(),
    	        tree.text,XwebIconManager.createTag(XwebIconManager.WebIcon.database)));
    	
    	html.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

    	// A database item with an error text shows only that text; its children are rendered only
    	// when error is empty.
    	if(BsStringUtil.isEmpty(tree.error)){
    		for(int idx=0;idx<tree.children.size();idx++){
    			JsTreeItem treeWk = tree.children.get(idx);
    			html.append(createMenu_L3(param, treeWk));
    		}
    	}else{
    		html.append(getHtmlBuilder().p(tree.error,true));
    	}
    	
    	html.append(getHtmlBuilder().div_end());
        html.append(getHtmlBuilder().div_end());
        return html.toString();
    }
    
    /**
     * Roop Level3
     * @param param ARG
     * @param tree ツリー
     * @return HTML
     * @throws Exception 例外
     */
    protected String createMenu_L3(WbsArgument param, JsTreeItem tree) throws Exception{
    	StringBuilder html = new StringBuilder();
    	
    	// -----------------------------------
        // テーブル/ファイル単位
    	// -----------------------------------
    	
    	// タイトル
    	html.append(getHtmlBuilder().div_start(new String[] {
    	ExtwCssUtil.ExtwClass.extw_row.className}));
    	// Table or file titles sit one half-rem spacer in from the box edge.
    	html.append(indent(1));
    	html.append(getHtmlBuilder().p(tree.text,true));
    	html.append(getHtmlBuilder().div_end());

        for(JsTreeItem treeWk : tree.children){

        	// A child carrying an XdtsWebParm is a direct link at indent 2; any other child is a
        	// group heading whose own children are links at indent 3.
        	if(treeWk.userObject instanceof XdtsWebParm) {
        		XdtsWebParm wp = (XdtsWebParm)treeWk.userObject;
        		html.append(createItemMenu(param, wp, treeWk, 2));
        	}else{
        		html.append(getHtmlBuilder().div_start(new String[] {
                ExtwCssUtil.ExtwClass.extw_row.className}));
        		html.append(indent(2));
        		html.append(getHtmlBuilder().p(treeWk.text,true));
            	HtmlGlobalAttribute attribute = new HtmlGlobalAttribute();
        		attribute.style = "margin: 0rem 1rem 0.5rem 1rem;";

            	html.append(getHtmlBuilder().div_end());
            	for(JsTreeItem tree2 : treeWk.children){
            		// The cast assumes every grandchild carries an XdtsWebParm; if one does not,
            		// the ClassCastException travels up to the catch in createMenu and replaces
            		// the whole database box.
            		XdtsWebParm wp = (XdtsWebParm)tree2.userObject;
            		html.append(createItemMenu(param, wp, tree2, 3));
            	}
        	}
        }
    	return html.toString();
    }
    
    /**
     * Item)
     * @param param LN
     * @param wParm Parm
     * @param tree Tree
     * @param indentSize Indent
     * @return HTML
     * @throws Exception 例外
     */
    protected String createItemMenu(WbsArgument param, XdtsWebParm wParm, JsTreeItem tree, int indentSize) throws Exception{
    	StringBuilder html = new StringBuilder();

        // The query is built from the parameter object's fields, and the object itself is also
        // added under its class name as key.
        WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(wParm);
        paramMap.put(wParm.getClass().getName(), wParm);

        // The link points at the dataView method of XdtsDataViewWCB, relative to the current
        // request.
        String url = XwebUtil.toRelativePath(param.getRequest(), XdtsDataViewWCB.Method.dataView)
        		+WbfwUtil.createUrlQuery(paramMap);
        html.append(getHtmlBuilder().div_start(new String[] {
        		ExtwCssUtil.ExtwClass.extw_row.className}));
        
        String style = null;
        String link = XwebHtmlBuilder.getInstance().link_underLine(url,tree.text
        				,XwebIconManager.createTag(XwebIconManager.WebIcon.table)
        				,style);
        html.append(indent(indentSize));
        html.append(link);
        html.append(getHtmlBuilder().div_end());
        
        // A note is added only when non-empty, in smaller text, indented two steps deeper than its
        // link; for example, a link at indent 3 gets a note at indent 5, which is 2.5rem of
        // spacers.
        if(BsStringUtil.isEmpty(tree.note) == false){
        	html.append(getHtmlBuilder().div_start(new String[] {
            		ExtwCssUtil.ExtwClass.extw_row.className}));
        	html.append(indent(indentSize+2));
        	HtmlGlobalAttribute attribute = new HtmlGlobalAttribute();
        	attribute.style = "font-size: 0.8rem;";
        	html.append(getHtmlBuilder().p(attribute,tree.note,true
        			,true));
        	html.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
        	html.append(getHtmlBuilder().div_end());
        }
        return html.toString();
    }
    
    /**
     * インデント.
     * 
     * @param size 幅
     * @return 文字列
     * @throws Exception 例外
     */
    protected String indent(final int size) throws Exception{
        StringBuilder html = new StringBuilder();
        // One empty half-rem-wide div per step; a size of 0 or less returns an empty string.
        for(int idx=0;idx<size;idx++){
        	html.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
        }
        return html.toString();
        
    }
}
