/*
 * Renders a searchable list of shops as one page. form opens a data-source session, has form_L2
 * build the body, and fills the title, meta description and body into the base HTML. form_L2
 * creates or restores the per-token search state (URL parameters, judgement condition, temporary
 * condition) and limits the judgement status to approved outside administrator mode. It then lays
 * out a ten-column cell holding the condition form and the paged shop list, next to a two-column
 * link cell. Pagination links send the token and page number back to the same path, so later
 * requests reuse the stored conditions.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebPaginationBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * Steps pass state to each other through the WbxTokenContext map and method arguments, not through
 * instance fields.
 */
public class Wbs1ShopListWCB
    extends Wbs1AbstractWCB
{

  /**
   * The parent's head style comes first and this CSS is appended after it, so this rule, which
   * gives the layout content area a cover-sized background image, extends the inherited styles
   * rather than replacing them.
   */
  @Override
  protected String createHeadStyle(WbsArgument wcbArg) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    BsStringUtil.append(sb, super.createHeadStyle(wcbArg));
    sb.append("\n\n");
    sb.append(".mdl-layout__content {\n");
    sb.append("position: relative;\n");
    sb.append("background-size:cover;\n");
    sb.append("background-image: url(images/main_bg.jpg);\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * The session is opened with try-with-resources, so it is closed after the body is built and the
   * HTML is written, and also when rendering throws.
   */
  public void form(WbsArgument wcbArg) throws Exception
  {
    try(DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

      // The body is built before the base HTML is fetched, and all data access happens inside this
      // call while the session is open.
      StringBuilder content = form_L2(wcbArg, dtsSessionSite);

      String html = getBaseHtml(wcbArg);
      String headTitle = "キャバクラ検索";
      String metaDescription = "キャバクラ、ガールズバー、クラブ、スナックをご紹介。";
      
      WbsRequestParameter parameter = wcbArg.getRequestParameter();
      String area = "mmm";
      // When area is not empty, the title becomes "<title> : <area>" and the description is
      // prefixed with the area; for example, an area X gives a title ending in " : X".
      if(!BsStringUtil.isEmpty(area)) {
        headTitle = headTitle + " : " + area;
        metaDescription = area + "の" + metaDescription;
      }
      
      // The title and meta description placeholders are filled first, and the content placeholder
      // is replaced afterwards with the built body.
      html = replace(wcbArg, headTitle, metaDescription, html);
      html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

      WbfwUtil.outputHtml(wcbArg, html.toString());
    }
  }

  /**
   * Conditions are resolved before the form and the list are built, because both read them. The
   * token context carries the conditions between requests that share a token.
   */
  protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception
  {
    /*
     * tokenを取得。
     * 
     * validationResult == null のときは、コンテックスト生成直後
     */
    WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
    
    
    /*
     * パラメーターの取得
     */
    WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
    // These decrypted query values are used only when the token context is new, to seed urlParam
    // and tempCondition.
    WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);
    
    /*
     * urlParam、conditionの取得
     */
    WbsUrlParam urlParam = null;
    WbsJudgementCondition judgementCondition = null;
    WbsTempCondition tempCondition = null;
    // A null validationResult marks a newly created token context: the three condition objects are
    // created and stored in the token map, so later requests with the same token can read them
    // back. On those later requests the casts rely on the first request having stored them.
    if(tokenContext.validationResult == null) {
      // codntextの作成
      tokenContext.validationResult = new XsysValidationResult();
      // urlParam
      urlParam = new WbsUrlParam();
      // urlParam, including mode, is filled once from the decrypted query and is never refreshed
      // from later requests that use the same token.
      MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
      XwebUtil.putToMap(tokenContext.map, urlParam);
      // judgementCondition
      judgementCondition = new WbsJudgementCondition();
      XwebUtil.putToMap(tokenContext.map, judgementCondition);
      // tempCondition
      tempCondition = new WbsTempCondition();
      // paramterからデータ作成。
      MmdxValueMapper.getInstance().setFieldValue(decryptMap, tempCondition, "gc", false);
      // tempCondition is seeded from the decrypted query with the "gc" arguments before it is
      // stored, so the first render already reflects values carried in the encrypted URL.
      XwebUtil.putToMap(tokenContext.map, tempCondition);
    } else {
      // 既存データを取得
      urlParam = (WbsUrlParam)XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
      judgementCondition = (WbsJudgementCondition)XwebUtil.getMapValue(tokenContext.map, WbsJudgementCondition.class);
      tempCondition = (WbsTempCondition)XwebUtil.getMapValue(tokenContext.map, WbsTempCondition.class);
    }
    // judgementConditionは、リクエストパラメータで上書き
    MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgementCondition);
    // リクエストに判定状態IDが含まれていないときは、画面初期化時
    if(BsStringUtil.isEmpty(judgementCondition.judgementStatusId)) {
      // 画面初期化時だけ、承認済だけにする。
      judgementCondition.judgementStatusId = BsCsvUtil.toCsv(Wbs1Constants.JudgementStatus.approval.id);
    }
    // 管理者モード以外では、判定状態の検索条件は表示しないので、常に承認済だけにする。
    if(!Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
      // Outside administrator mode any requested judgement status is overwritten with approved
      // alone. In administrator mode an empty value falls back to approved, but a submitted
      // selection is kept.
      judgementCondition.judgementStatusId = BsCsvUtil.toCsv(Wbs1Constants.JudgementStatus.approval.id);
    }


    /*
     * paginationの取得
     */
    EtcPagination pagination = XwebUtil.cretaePagination(wcbArg);
    // A page number of zero or less counts as an initial or submitted search, so tempCondition is
    // overwritten from the plain request parameters. Page-link requests carry a positive page and
    // keep the stored area and business type.
    if(pagination.getPageNumReq() <= 0) {
      // 画面初期化時は、リクエストパラメータを使う
      MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, tempCondition, "gc", false);
    }

    
    /*
     * content作成
     */
    StringBuilder sb = new StringBuilder();

    // The row is split into twelve columns: 10 go to the content and 12 - 10 = 2 to the link cell
    // built below.
    final int contentColumn = 10;
    // タグ
    {
      sb.append(MdlCreator.getInstance().div_grid_cell_start(contentColumn));

      // ページタイトル作成
      String title = Wbs1Words.getInstance().shopList;
      // In administrator mode the heading gets ":" and the mode name appended, which makes the
      // admin view visibly different.
      if(Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
        title += ":" + urlParam.mode;
      }
      sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
      sb.append(getHtmlBuilder().h(3, title, "headline1"));
      sb.append(getHtmlBuilder().div_end());

      // 区切り
      sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

      // 検索条件
      sb.append(createConditionForm(wcbArg, tokenContext, dtsSessionSite, Method.form.path,
              urlParam, judgementCondition, tempCondition));

      // 区切り
      sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

      // 店舗情報
      sb.append(createDetailList(wcbArg, tokenContext, pagination, dtsSessionSite, 
              urlParam, judgementCondition, tempCondition));

      sb.append(getHtmlBuilder().div_end());
    }

    // タグ
    {
      // The width is derived from contentColumn, so changing that constant keeps the two cells
      // summing to twelve.
      sb.append(MdlCreator.getInstance().div_grid_cell_start(12-contentColumn));
      XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1RecruitmentListWCB.Method.form);
      StringBuilder linkHtml = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSessionSite);
      sb.append(linkHtml);
      sb.append(getHtmlBuilder().div_end());
    }
    // Both cells are wrapped in a single portfolio grid, and the resulting builder replaces sb.
    sb = MdlCreator.getInstance().grid_portfolio(sb, true);
    return sb;
  }

  /**
   * Wraps the condition fields in form1 with a search button that submits to url. Hidden token
   * fields are added so the submit resumes the same token context; without them the next request
   * would start with fresh conditions.
   */
  protected StringBuilder createConditionForm(WbsArgument wcbArg, WbxTokenContext tokenContext, DtsSession dtsSessionSite,
      String url, WbsUrlParam urlParam, WbsJudgementCondition judgementCondition,
      WbsTempCondition tempCondition)
    throws Exception
  {
    StringBuilder sb = createConditionForm_L2(wcbArg, tokenContext, dtsSessionSite, urlParam, judgementCondition, tempCondition);

    String formName = "form1";
    StringBuilder controls = new StringBuilder();
    String onclickAction = WbfJslUtil.submit2(formName, url);
    String searchButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().search,
            onclickAction);
    controls.append(searchButton);

    sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));

    // token
    sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));
    
    // HtmlUtil2.form returns a new builder wrapping the whole form, so the wrapped builder is the
    // one returned.
    sb = HtmlUtil2.form(formName, sb.toString());
    
    return sb;
  }

  /**
   * Administrator mode renders only the judgement status choice. Otherwise it renders area and
   * business type (when tempCondition exists) and occupation, each preselected from the stored
   * conditions.
   */
  protected StringBuilder createConditionForm_L2(WbsArgument wcbArg,
          WbxTokenContext tokenContext, DtsSession dtsSessionSite, WbsUrlParam urlParam, WbsJudgementCondition judgementCondition, WbsTempCondition tempCondition) 
          throws Exception
  {
    StringBuilder sb = new StringBuilder();
    if(Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
      // 判定状態の検索条件
      sb.append(XwebJudgementUtil.createJudgementCondition(getHtmlBuilder(), judgementCondition.judgementStatusId));
    } else {
      // The area default applies only while the token's cnt is at most 1 and no area is stored, so
      // a user who clears the area on a later search is not refilled.
      if(tempCondition != null) {
        /*
         * 初回アクセス時のみ、初期値を設定
         */{
          // judgementConditionと違い、リクエストパラメータで上書きしない

          // 初回アクセス時のみ、初期値
          if(BsStringUtil.isEmpty(tempCondition.area) && tokenContext.cnt <= 1) {
            // リクエストパラメータから取得
            WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
            // A multi-valued parameter arrives as a List and is joined into one CSV string, for
            // example two selected areas become a single CSV value; a single value is cast and
            // used as is.
            Object areaValue = requestParameter.map.get(WbsTempCondition.FieldName.area.fieldName);
            if(areaValue != null) {
              if(areaValue instanceof List) {
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>)areaValue;
                tempCondition.area = BsCsvUtil.toCsv(list);
              } else {
                tempCondition.area = (String)areaValue;
              }
            }
            
            // If neither the stored state nor the request supplies an area, a fixed default area
            // is used, so the first list is already filtered by area.
            if(BsStringUtil.isEmpty(tempCondition.area)) {
              // 画面表示初期値
              tempCondition.area = "渋谷";
            }
          }
        }

        /*
         * 選択肢
         */{
          // The area choices come from the shop data through the open session, and their count is
          // logged at debug level.
          List<String> areaList = Wbs1ShopDataHelper.getInstance().getAreaList(dtsSessionSite);
          getLogger().debug("areaList.size()="+areaList.size());
          // createCondition renders the choices with the stored value preselected, so the form
          // reflects the condition used for the list.
          sb.append(XdtsDataViewUtil.createCondition(getHtmlBuilder(), WbsTempCondition.FieldName.area.fieldName
                  , areaList, null, tempCondition.area, "【地域】"));

          // 業態 
          final List<String> businessTypeList = Arrays.asList(new String[]{"キャバクラ", "ガールズバー", "クラブ", "スナック", "朝キャバ・昼キャバ", "バー", "コンセプトカフェ"});
          // Unlike the areas, the business types come from a fixed list and not from the data.
          sb.append(XdtsDataViewUtil.createCondition(getHtmlBuilder(), WbsTempCondition.FieldName.businessType.fieldName
                  , businessTypeList, null, tempCondition.businessType, "【" + Wbs1Words.getInstance().業態 + "】"));
        }
      }

      // The occupation choice is shown in the non-administrator branch and is preselected from
      // tempCondition.occupation.
      if(urlParam != null) {
        // 職種
        final List<String> occupationList = Arrays.asList(new String[]{"フロアレディ", "カウンターレディ", "チーママ", "ウエイトレス", "バーテンダー", "ホールスタッフ"});
        sb.append(XdtsDataViewUtil.createCondition(getHtmlBuilder(), WbsTempCondition.FieldName.occupation.fieldName
                , occupationList, null, tempCondition.occupation, "【" + Wbs1Words.getInstance().職種 + "】"));
      }
    }
    return sb;
  }

  /**
   * Fetches every matching shop in priority mode, filtered by area, business type and judgement
   * condition; -1L and an ownerPersonId of -1 are passed unchanged.
   */
  protected StringBuilder createDetailList(WbsArgument wcbArg, WbxTokenContext tokenContext,
      EtcPagination pagination, DtsSession dtsSessionSite, WbsUrlParam urlParam, WbsJudgementCondition judgementCondition, WbsTempCondition tempCondition) throws Exception
  {
    /*
     * 店舗の取得
     */
    long ownerPersonId = -1;
    List<Wbs1Shop> shops = Wbs1ShopDAO.getInstance().getList(dtsSessionSite, Wbs1ShopDAO.Mode.priority, -1L
            , tempCondition.area
            , tempCondition.businessType
            , judgementCondition
            , ownerPersonId);

    // 一覧をtokenに格納
    XwebUtil.putToMap(tokenContext.map, shops);

    // The data count is set from the full result before slicing, so the page count covers all
    // matches while only the current page's shops are rendered.
    pagination.setDataCount(shops.size());
    List<Wbs1Shop> pagedShops = pagination.newList(shops);

    /*
     * 作成
     */
    StringBuilder sb = new StringBuilder();
    // One builder serves both the top and bottom pagination bars. tokenContext must be set before
    // create, because createHref reads it.
    InnerPaginationBuilder paginationBuilder = new InnerPaginationBuilder();
    paginationBuilder.tokenContext = tokenContext;
    // pagination
    {
      sb.append(paginationBuilder.create(wcbArg, pagination));
    }
    // 区切り
    sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
    // list
    {
      // Each card is followed by blank lines, which only separate cards in the HTML source.
      for(int i=0; i<pagedShops.size(); i++) {
        Wbs1Shop shop = pagedShops.get(i);
        sb.append(createDetailCell(wcbArg, urlParam, shop));
        sb.append("\n\n");
      }
    }
    // 区切り
    sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
    // pagination
    {
      sb.append(paginationBuilder.create(wcbArg, pagination));
    }
    return sb;
  }

  /**
   * Builds one shop card: a heading, up to two images, then a button around the introduction and
   * data list that opens the shop's view page. Administrator mode adds judgement HTML and an edit
   * button after the button.
   */
  protected StringBuilder createDetailCell(WbsArgument wcbArg, WbsUrlParam urlParam, Wbs1Shop shop)
          throws
          Exception
  {
    StringBuilder sb = new StringBuilder();
    // 枠
    {
      sb.append(getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_box_radius_8px.className,
        ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className,
        ExtwCssUtil.ExtwClass.extw_padding_06rem.className
      }));

      String onclickAction;
      {
        // The view link puts shopId in a plain query, while the administrator edit link below uses
        // an encrypted query.
        String param = WbfwUtil.createParameter("shopId", Long.toString(shop.id));
        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopWCB.Method.view) + WbfwUtil
                .createUrlQuery(param);
        onclickAction = WbfJslUtil.locationHref(href);
      }
      HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
      globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_button_box.className, ExtwCssUtil.ExtwClass.extw_hover_opacity.className);
      // startHtml is built here but appended only before the introduction, so the clickable region
      // covers the introduction and data list, not the heading or images.
      String startHtml = getHtmlBuilder().button_start(globalAttribute, HtmlConstants.HtmlButtonType.button, null, null,
              false, onclickAction).toString();

      // 上部
      {
        sb.append(getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_row.className,
          ExtwCssUtil.ExtwClass.extw_row_wrap.className,
          ExtwCssUtil.ExtwClass.extw_flex_baseline.className}));
        sb.append(getHtmlBuilder().h(3, shop.name));
        // The reading is shown only when it is present and differs from the name, which avoids
        // repeating the same text.
        if(!BsStringUtil.isEmpty(shop.nameKana) && !BsStringUtil.equals(shop.name, shop.nameKana)) {
          sb.append(getHtmlBuilder().h(6, " （" + shop.nameKana + "）"));
        }
        sb.append(getHtmlBuilder().div_end());
      }
      // 画像
      {
        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
        List<String> imageUrlList = new ArrayList<>();
        // Empty image URLs are skipped, so a card shows zero, one or two images.
        if(!BsStringUtil.isEmpty(shop.imageUrl1)) {
          imageUrlList.add(shop.imageUrl1);
        }
        if(!BsStringUtil.isEmpty(shop.imageUrl2)) {
          imageUrlList.add(shop.imageUrl2);
        }
        {
          // globalAttribute is replaced here, so the images get the rounded-border class instead
          // of the button classes.
          globalAttribute = new HtmlGlobalAttribute();
          globalAttribute.clazz = ExtwCssUtil.ExtwClass.extw_border_radius_10px.className;
          for(int i = 0; i < imageUrlList.size(); i++) {
            String imageUrl = imageUrlList.get(i);
            // A spacer goes only between images, so two images get exactly one spacer and one
            // image gets none.
            if(i > 0) {
              sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_1rem.className));
            }
            HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
            imageAttribute.src = imageUrl;
            imageAttribute.width = "100%";
            sb.append(getHtmlBuilder().div_start());
            sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));
            sb.append(getHtmlBuilder().div_end());
          }
        }
        sb.append(getHtmlBuilder().div_end());
      }
      // 区切り
      sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
      // 店舗の詳細
      {
        sb.append(startHtml);
        sb.append(getHtmlBuilder().p(shop.introduction, true));

        // 区切り
        sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

        WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType(wcbArg);
        // Only the default branch exists, so every terminal type gets the same data list. The
        // button opened by startHtml is closed inside that branch.
        switch(terminalType) {
          default: {
            sb.append(getHtmlBuilder().div_start("data"));
            List<BsPair> pairList = new ArrayList<>();
            // Text fields are HTML-encoded before going into the list; the opening hours come from
            // toOpeningHours and are not encoded here.
            pairList.add(new BsPair("エリア", HtmlUtil.encode(shop.area)));
            pairList.add(new BsPair(Wbs1Words.getInstance().業態, HtmlUtil.encode(shop.businessType)));
            pairList.add(new BsPair("営業時間", XwebUtil.toOpeningHours(shop.startTime, shop.endTime)));
            pairList.add(new BsPair("最寄り駅", HtmlUtil.encode(shop.nearestStation)));
            HtmlDlCreator dlCreator = new HtmlDlCreator();
            dlCreator.dlClass = "dl_1";
            dlCreator.dtSameWidth = true;
            dlCreator.dtAfter = ":";
            dlCreator.dtHorizonalAlignment = 4;
            sb.append(dlCreator.create(pairList));
            sb.append(getHtmlBuilder().div_end());
            sb.append(getHtmlBuilder().button_end());
          }
        }

        // The administrator part is appended after button_end, so its controls sit outside the
        // clickable card button.
        if(Wbs1Constants.OperationMode.administrator.name().equals(urlParam.mode)) {
          sb.append(XwebJudgementUtil.createJudgementHtml(getHtmlBuilder(), shop, wcbArg, shop.judgementPersonId));
          // 編集
          {
            // The edit link carries the administrator mode and the shop id as param1 in an
            // encrypted query to the shop page's form method.
            WbsUrlParam param = new WbsUrlParam();
            param.mode = Wbs1Constants.OperationMode.administrator.name();
            param.param1 = Long.toString(shop.id);
            WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(param);
            String param2 = WbfwUtil.createEncryptQuery(paramMap);
            String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ShopWCB.Method.form) + WbfwUtil
                    .createUrlQuery(param2);
            String href2 = WbfJslUtil.locationHref(href);
            String editButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit,
                    href2);
            sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
            sb.append(editButton);
          }
          sb.append(getHtmlBuilder().lineSep);
        }
      }
      sb.append(getHtmlBuilder().div_end());
    }
    return sb;
  }
  
  /**
   * Overrides link creation so every page link points back to this page's form path with the token
   * and page number. The stored conditions are then reused, and the positive page keeps them from
   * being overwritten.
   */
  class InnerPaginationBuilder extends XwebPaginationBuilder
  {  
    WbxTokenContext tokenContext;
    String area1;
    
    @Override
    protected String createHref(WbsArgument wcbArg, int pageNo) throws Exception
    {
      // The token string is rebuilt from the context for each link, and pageNo becomes the page
      // parameter that cretaePagination reads on the next request.
      String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(),
              XwebUtil.createTokenString(tokenContext));
      String param2 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.page.name(),
              Integer.toString(pageNo));
      String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form)
              + WbfwUtil.createUrlQuery(param1, param2);
      return href;
    }
    
  }

  /**
   * Maps the page's path to this class and method. getMethodName returns the constant's name, so
   * form resolves to the public form method.
   */
  public enum Method implements WbxPath
  {
    form("shop-list"),
    ;

    private final String path;

    private Method(String path)
    {
      // The path is computed once from the constant and "shop-list" when the enum is initialised,
      // and getPath returns that stored value.
      this.path = XwebUtil.createPath(this, path);
    }

    @Override
    public String getClassName()
    {
      return Wbs1ShopListWCB.class.getName();
    }

    @Override
    public String getMethodName()
    {
      return name();
    }

    @Override
    public String getPath()
    {
      return this.path;
    }

  }
}
