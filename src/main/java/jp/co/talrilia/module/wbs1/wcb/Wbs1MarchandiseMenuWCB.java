/*
 * Builds the menu page, which lists every category of category set 1 in two columns, each with its
 * merchandise names and unit amounts. marchandiseMenu opens a data source session.
 * marchandiseMenu_L2 then maps the request parameters into a condition. createCategory loads the
 * categories and looks up each distinct merchandise code once. It then splits the categories into
 * columns, and createBox1 and createBox2 render each category box. The finished fragment is
 * wrapped by grid_portfolio and replaces the content placeholder of the base HTML.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * メニュー画面
 */
public class Wbs1MarchandiseMenuWCB extends Wbs1AbstractWCB {

    /**
     * Routing entry for this class; each constant's name equals the handler method it stands for,
     * so marchandiseMenu maps to the marchandiseMenu method below.
     */
    public static enum Method implements WbxPath {
        marchandiseMenu("marchandiseMenu");

        private final String path;

        /**
         * The path is computed once per constant from the constant itself and the given segment,
         * and getPath returns that stored value.
         */
        private Method(String path) {
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1MarchandiseMenuWCB.class.getName();
        }

        @Override
        public String getMethodName() {
            return name();
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * Returns the superclass head element list unchanged, so this page adds no head elements of
     * its own.
     */
    @Override
    protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
        List<String> list = super.getHeadElementList(wcbArg);
        return list;
    }

    /**
     * The session is declared in try-with-resources, so it is closed after the HTML has been
     * written out, even if rendering throws.
     */
    public void marchandiseMenu(WbsArgument wcbArg) throws Exception {

        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
            String html = marchandiseMenu_L2(wcbArg, dtsSession);
            WbfwUtil.outputHtml(wcbArg, html.toString());
        }
    }

    /**
     * Request parameters are copied into an XsodCondition whose category code is logged. The
     * category fragment is wrapped in a portfolio grid, and the base HTML gets the title "メニュー"
     * before the fragment replaces the content placeholder.
     */
    protected String marchandiseMenu_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        XsodCondition xsodCondition = new XsodCondition();
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, xsodCondition);
        BsLogUtil.debug("xsodCondition.marchandiseCategoryCode=" + xsodCondition.marchandiseCategoryCode);

        StringBuilder sb = new StringBuilder();

        String categoryHtml = createCategory(dtsSession, xsodCondition);
        sb.append(categoryHtml);

        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        // ベースHTMLを取得
        String html = getBaseHtml(wcbArg);
        // テンプレートを置き換え
        html = replace(wcbArg, "メニュー", null, html);
        // 中央ブースを追加
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
        return html;
    }

    /**
     * Returns the HTML of exactly two grid cells, one per column, holding the category boxes in
     * the order the DAO returned the categories.
     */
    protected String createCategory(DtsSession dtsSession, XsodCondition xsodCondition) throws Exception  {

        int setId=1;

        List<XsodCategory> allCategories = XsodCategoryDAO.getInstance().getList(dtsSession, setId, null);

        // ----------------------------------------------------------------------------------
        Map<String, XsodCategory> categoryMap = new LinkedHashMap<>();
        // Keeps each merchandise code once, in first-seen order, so a code shared by several
        // categories is fetched from the DAO only once.
        List<String> merchandiseCodes = new ArrayList<>();
        for (XsodCategory category : allCategories) {
            List<String> categoryMerchandiseCodes = EtcEnumStrUtil.toValueList(category.merchandiseCodes);
            for (String merchandiseCode : categoryMerchandiseCodes) {
                if (!merchandiseCodes.contains(merchandiseCode)) {
                    merchandiseCodes.add(merchandiseCode);
                }
            }
            categoryMap.put(category.code, category);
        }

        // ----------------------------------------------------------------------------------

        Map<String, XsodMerchandise> merchandiseMap = new LinkedHashMap<>();
        // A code with no stored merchandise is logged as a warning and left out of the map, so
        // createBox2 later skips it instead of failing.
        for (String merchandiseCode : merchandiseCodes) {
            XsodMerchandise merchandise = XsodMerchandiseDAO.getInstance().getByCode(dtsSession, merchandiseCode);
            if (merchandise == null) {
                getLogger().warning("商品コード '" + merchandiseCode + "' は存在しません。");
                continue;
            }
            merchandiseMap.put(merchandise.code, merchandise);
        }

        int colmnCount = 2;
        // Rounds up so every category fits: with 5 categories and 2 columns, rowCount is ceil(2.5)
        // = 3; with no categories it is 0 and both columns stay empty.
        int rowCount = (int) Math.ceil(((double) allCategories.size()) / colmnCount);
        getLogger().debug("rowCount=" + rowCount);

        // カテゴリーを列ごとに上から順に振り分ける
        int index = -1;
        List<List<XsodCategory>> categoryColumns = new ArrayList<>();
        for (int i = 0; i < colmnCount; i++) {
            List<XsodCategory> column = new ArrayList<>();
            // Fills columns top to bottom with a running index: for 5 categories, column 0 gets
            // indexes 0, 1, 2 and column 1 gets 3, 4. The bounds check leaves the last column
            // short when the count is odd.
            for (int j = 0; j < rowCount; j++) {
                index++;
                if (index < allCategories.size()) {
                    XsodCategory category = allCategories.get(index);
                    column.add(category);
                }
            }
            categoryColumns.add(column);
        }

        {
            StringBuilder result = new StringBuilder();
            // create html
            for (List<XsodCategory> column : categoryColumns) {
                StringBuilder cellHtml = new StringBuilder();
                for (XsodCategory category : column) {
                    cellHtml.append(createBox1(category, merchandiseMap));
                }
                // Each column becomes one grid cell of size 6; an empty column still yields a cell
                // with empty content.
                result.append(MdlCreator.getInstance().grid_cell(6, cellHtml));
            }
            return result.toString();
        }
    }

    /**
     * Renders one category box. Two spacer divs are followed by a box div holding the localized
     * category name as an h5 title and another spacer. A row div with a right padding of 2rem
     * holds a 1rem-wide spacer div and the merchandise list from createBox2.
     */
    protected String createBox1(XsodCategory category, Map<String, XsodMerchandise> merchandiseMap) throws Exception {

        String langCode = getLangCode();

        // カテゴリー名を取得
        String categoryName = XsodUtil.getName(category, langCode, true);

        List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(category.merchandiseCodes);

        StringBuilder sb = new StringBuilder();

        sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

        sb.append(getHtmlBuilder().div_start(new String[] { "merchandiseMenuBox" }));

        sb.append(getHtmlBuilder().div_start(new String[] { "merchandiseMenuSubTitleBox" }));
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        sb.append(getHtmlBuilder().tagStart(HtmlConstants.HtmlTag.h5, globalAttribute, false))
                .append(categoryName).append(getHtmlBuilder().tagEnd(HtmlConstants.HtmlTag.h5, true));
        sb.append(getHtmlBuilder().div_end());

        sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        // 商品を循環
        globalAttribute = new HtmlGlobalAttribute();
        globalAttribute.clazz = ExtwCssUtil.ExtwClass.extw_row.className;
        globalAttribute.style = "padding: 0 2rem 0 0";
        sb.append(getHtmlBuilder().div_start(globalAttribute, false));
        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_width_1rem.className, false));
        sb.append(getHtmlBuilder().div_end());
        sb.append(createBox2(merchandiseMap, merchandiseCodeList));
        sb.append(getHtmlBuilder().div_end());
        sb.append(getHtmlBuilder().div_end());

        return sb.toString();
    }

    HtmlDlCreator dlCreator = new HtmlDlCreator();

    /**
     * Turns the category's codes into name and price pairs in the category's own order, and
     * renders them as a definition list with class "menu".
     */
    protected StringBuilder createBox2(Map<String, XsodMerchandise> merchandiseMap, List<String> merchandiseCodeList) throws Exception {

        String langCode = getLangCode();
        StringBuilder sb = new StringBuilder();
        List<BsPair> pairList = new ArrayList<>();

        for (String merchandiseCode : merchandiseCodeList) {
            XsodMerchandise merchandise = merchandiseMap.get(merchandiseCode);
            // Codes missing from the map were already warned about in createCategory and are
            // silently dropped here.
            if (merchandise == null) {
                continue;
            }

            String merchandiseName = XsodUtil.getName(merchandise, langCode, true);

            // The value is the unit amount formatted by BsNumberUtil followed by " yen", so an
            // amount of 500 gives a label ending in "500 yen".
            BsPair pair = new BsPair(merchandiseName, BsNumberUtil.toString(merchandise.unitAmount) + " yen");

            pairList.add(pair);
        }

        // dlCreator is an instance field reused on every call, so its class is set again each time
        // before create runs.
        dlCreator.dlClass = "menu";
        sb.append(dlCreator.create(pairList));

        return sb;
    }

}
