/*
 * Builds a paged document (DcmBook) from a template page by expanding table header and row marker
 * shapes into one text shape per visible column, then laying out one copy of the template content
 * group per parsed row. doGenerate stores the column model and context, rewrites the template
 * through generateTable, builds the placeholder list through fillReplaceStringList, and then runs
 * a DcmnTableModelParser that calls back parseStarted, parsedRow and parseFinished. Layout state
 * (curY, rowCntAtPage, pageCount, currentPage and its group handles) is shared across these
 * callbacks and is reset in parseStarted. Entries in repList line up by index with each row's
 * value list, and setValue substitutes them into text shapes. Finished pages go into dcmBook, and
 * parseFinished applies the replacement properties to the whole book.
 */
package jp.co.talrilia.module.dcmn.common;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.table.TableModel;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsHtmlConverter;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.util.DcrGenerateEventHandler;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.dcmn.model.DcmnDocumentCondition;
import jp.co.talrilia.module.impt.common.ImptAbstractParser;
import jp.co.talrilia.module.impt.common.ImptParseEventHandler;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.context.SqlContext;

public class DcmcSimpleDocumentGenerator implements ImptParseEventHandler{
  
  //文書生成条件
  protected DcmnDocumentCondition generateCondition = new DcmnDocumentCondition();
  
  //雛形
  protected DcmPage templatePage;
  //現在のブック
  protected DcmBook dcmBook;
  //現在のページ
  protected DcmPage currentPage;
  //テンプレートグループ情報
  protected SpmShapeGroup tempateContentGroup;
  /**
   * These handles point into currentPage, not templatePage, and parsedRow rebinds them each time
   * it clones a new page; the names rh, ph, pc, pf and rf used with getGroup select the report
   * header, page header, content, page footer and report footer.
   */
  protected SpmShapeGroup reportHeaderGroup;
  protected SpmShapeGroup pageHeaderGroup;
  protected SpmShapeGroup contentGroup;
  protected SpmShapeGroup pageFooterGroup;
  protected SpmShapeGroup reportFooterGroup;
  
  //一時的内容グループ
  protected SpmShapeGroup tmpContentGroup;
  
  //現在のページで設定された内容の数
  int rowCntAtPage;

  //現在帳票数&ページNo
  protected int pageCount = -1;
  //現在のY座標
  protected double curY;
  //現在ページに含まれるデータの件数
  protected int rowSeq = -1;

  //置換えするプロパティ
  protected Properties replaceProps;
  
  //DQ
  protected DtsSession dtsSession;
  protected SqlContext sqlContext;
  protected ResultSet rs;
  protected ResultSetMetaData rsmd;
  
  //テーブルモデル制御データ
  protected BsTableColumnModel tableColumnModel;
  protected BsTableContext tableContext;
  
  
  /**
   * Placeholder strings, one per column in column-model order, built by fillReplaceStringList;
   * setValue pairs entry j with entry j of a row's value list.
   */
  protected ArrayList repList = new ArrayList();
  protected DcrGenerateEventHandler generateEventHandler;
  
  /**
   * Used by creatTableHeader to turn HTML header values into plain text.
   */
  protected BsHtmlConverter htmlConverter = new BsHtmlConverter();
  
  /**
   * Set in doGenerate to the parser that drives the parse callbacks below.
   */
  protected ImptAbstractParser abstractParser;
  
  //----------
  //構造関連
  //----------
  public DcmcSimpleDocumentGenerator() throws Exception{

  }
  
  //----------
  //内部制御
  //----------
  public void init() throws Exception{
    // A fresh book on every run, so pages from an earlier generation are not carried into the next
    // one.
    dcmBook = new DcmBook();
    repList.clear();
    dtsSession = null;
    sqlContext = null;
    rs = null;
    rsmd = null;
  }

  /**
   * 雛形を設定する<br/>
   * @param page
   */
  public void setTemplatePage(DcmPage page){
    templatePage = page;
  }
  
  //---------
  //文書生成
  //---------
  public DcmBook generateDoc(DtsSession dtsS, SqlResultSet srs, Properties replaceProps) throws Exception{

    // init() runs first because it clears repList, and fillReplaceStringList later refills it for this run.
    init();
    this.dtsSession = dtsS;
    // dtsS must not be null here. generateTable and fillReplaceStringList also read tableColumnModel and
    // tableContext, which this path never sets, so they have to be set before this call.
    this.sqlContext = dtsS.getSqlContext();
    this.rs = srs;
    this.replaceProps = replaceProps;

    // No parser is started on this path; pages are only created in the parse callbacks that
    // doGenerate triggers.
    this.rsmd = srs.getMetaData();
    generateTable();
    fillReplaceStringList();
    
    return dcmBook;
  }
  
  /**
   * Order matters: generateTable rewrites the template before any page is cloned from it, fillReplaceStringList
   * builds the placeholder list, and only then does parsing start and call back into this object.
   */
  public DcmBook doGenerate(TableModel tm, BsTableColumnModel tableColumnModel, BsTableContext tableContext, Properties replaceProps) throws Exception{

    init();
    this.tableColumnModel = tableColumnModel;
    this.tableContext = tableContext;
    this.replaceProps = replaceProps;
    
    // A null context is replaced by an empty one, because the title assignment and generateTable
    // read the title and condition list from it.
    if(this.tableContext == null){
      this.tableContext = new BsTableContext();
    }
    
    //タイトルを初期化
    this.templatePage.title = this.tableContext.title;
    
    //-----
    //テーブル生成
    //-----
    this.generateTable();
    this.fillReplaceStringList();


    // The parser receives the tableContext argument as passed in, not this.tableContext, so a null
    // argument reaches the parser as null even though this object substituted an empty context.
    DcmnTableModelParser tmParser = new DcmnTableModelParser(tm, tableColumnModel, tableContext);
    this.abstractParser = tmParser;
    // Registering this object routes the parser's events to parseStarted, parsedRow and
    // parseFinished, which build the pages in dcmBook before it is returned.
    this.abstractParser.addEventHandler(this);
    
    tmParser.doParse();

    
    return dcmBook;
  }
  
  /**
   * テーブルの生成
   * @throws Exception
   */
  protected void generateTable() throws Exception{

    //==========
    //ヘッダを処理生成する
    //==========
    DcmConstants.setStandardHeader(this.templatePage.getGroup("rh"), 0d, this.tableContext.title, null, this.tableContext.getConditionList());

    //==========
    //テーブルを生成する
    //==========
    
    //pageGroupの取り分け
    for(int i=0; i<this.templatePage.getGroupCount(); i++){
      
      // Every group of the template is scanned; a text shape whose whole text equals a marker is
      // expanded into per-column shapes in the same group and then removed.
      SpmShapeGroup templateGroup = this.templatePage.getGroup(i);
      for(int j=0; j<templateGroup.getShapeCount(); j++){
        SpmShape shape = templateGroup.getShape(j);
        if(SpmTextShape.class.isAssignableFrom(shape.getClass())){
          
          SpmTextShape markerShape = (SpmTextShape)shape;
          String text = SpmConstants.getText(markerShape);
          
          // The match is on the entire text, so a marker embedded in other text is left untouched.
          if(BsStringUtil.equals(text, DcmnConstants.REP_tableHeader)){
          
            creatTableHeader(templateGroup, markerShape);
            //内容を消去する
            templateGroup.removeShape(markerShape);
            
          }
          
          if(BsStringUtil.equals(text, DcmnConstants.REP_tableRow)){
            
            creatTableRow(templateGroup, markerShape);
            //内容を消去する
            templateGroup.removeShape(markerShape);
            
          }
          
        }
      }
      
    }
    
  }
  
  /**
   * ヘッダ部分を作成する
   * @param shapeGroup
   * @param baseTtextShape
   * @throws Exception
   */
  protected void creatTableHeader(SpmShapeGroup shapeGroup, SpmTextShape baseTtextShape) throws Exception{

    // Running x offset from the marker's left edge; only visible columns advance it.
    double wX = 0; 
    
    for(int i = 0; i < this.tableColumnModel.getColumnCount(); i++){
      
      //-----
      //テーブルモデル情報取得
      //-----
      BsTableColumn tableColumn = (BsTableColumn)this.tableColumnModel.getColumn(i);
      MmdField mmdField = tableColumn.getMmdField();
      //サイズ0の場合処理なし。
      if(tableColumn.getWidth() <= 0){
        continue;
      }
      
      //-----
      //shape生成
      //-----
      SpmTextShape textShape  = new SpmTextShape();
      if(mmdField != null){
        textShape.setName(mmdField.fieldName);
      }
      textShape.getRectangle().x = baseTtextShape.getRectangle().x + wX;
      textShape.getRectangle().y = baseTtextShape.getRectangle().y;
      // Each shape is 0.8 of the column width: columns 100 and 50 wide from a marker at x=4 give
      // shapes at x=4 (width 80) and x=84 (width 40).
      textShape.getRectangle().width = tableColumn.getWidth() * 0.8;
      textShape.getRectangle().height = baseTtextShape.getRectangle().height;
      textShape.lineWidth = baseTtextShape.lineWidth;
      textShape.lineType =  baseTtextShape.lineType;
      textShape.lineColor = baseTtextShape.lineColor;
      textShape.verticalAlign = 1;
      textShape.horizontalAlign = 0;
      
      
      // The header value is cast to String, so a non-String header value throws
      // ClassCastException; a null header gives a paragraph with null text.
      String value = (String)tableColumn.getHeaderValue();
      String text = null;
      if(value != null){
        text = this.htmlConverter.toPlain(value, false).toString();
      }
      // The font comes from the marker shape, so styling the marker styles the whole header row.
      SpmConstants.addParagraph(textShape, SpmConstants.getFont(baseTtextShape), text, null);

      shapeGroup.addShape(textShape);
      
      //幅調整
      wX += textShape.getRectangle().width; 
      
    }
    
  }


  /**
   * 内容部分を作成する
   * @param shapeGroup
   * @param baseTtextShape
   * @throws Exception
   */
  protected void creatTableRow(SpmShapeGroup shapeGroup, SpmTextShape baseTtextShape) throws Exception{

    double wX = 0; 
    // repList is cleared here, but fillReplaceStringList runs after generateTable and refills it,
    // so its contents do not come from this method.
    repList.clear();
    
    for(int i = 0; i < this.tableColumnModel.getColumnCount(); i++){
      
      //-----
      //テーブルモデル情報取得
      //-----
      BsTableColumn tableColumn = (BsTableColumn)this.tableColumnModel.getColumn(i);
      MmdField mmdField = tableColumn.getMmdField();
      
      //サイズ0の場合処理なし。
      if(tableColumn.getWidth() <= 0){
        continue;
      }
      
      //-----
      //shape生成
      //-----
      SpmTextShape textShape  = new SpmTextShape();
      textShape.getRectangle().x = baseTtextShape.getRectangle().x + wX;
      textShape.getRectangle().y = baseTtextShape.getRectangle().y;
      textShape.getRectangle().width = tableColumn.getWidth() * 0.8;
      textShape.getRectangle().height = baseTtextShape.getRectangle().height;
      textShape.lineWidth = baseTtextShape.lineWidth;
      textShape.lineType =  baseTtextShape.lineType;
      textShape.lineColor = baseTtextShape.lineColor;
      textShape.verticalAlign = 1;
      

      
      // Columns without an MmdField use the LEFT id; alignment ids 0 and 4 are copied to the
      // shape, and any other id becomes 2.
      switch(mmdField == null ? MmdUtil.Alignment.LEFT.id : MmdUtil.getHorizonalAlignment(mmdField)){
        case 0:
          textShape.horizontalAlign = 0;
          break;
        case 4:
          textShape.horizontalAlign = 4;
          break;
        default:
          textShape.horizontalAlign = 2;
      }
      
      //置き換え文字列を決定する
      SpmConstants.addParagraph(textShape, SpmConstants.getFont(baseTtextShape), getReplaceString(tableColumn), null);
      
      
      // Each cell's text is the placeholder from getReplaceString, which setValue later swaps for
      // that row's value.
      shapeGroup.addShape(textShape);
      
      //幅調整
      wX += textShape.getRectangle().width; 
      
    }
  }

  /**
   * Adds an entry for every column, including zero-width columns and null entries for columns
   * without an MmdField, so the list index equals the column index even where creatTableRow made
   * no shape.
   */
  protected void fillReplaceStringList() throws Exception{
    
    for(int i = 0; i < this.tableColumnModel.getColumnCount(); i++){
      
      //-----
      //テーブルモデル情報取得
      //-----
      BsTableColumn tableColumn = (BsTableColumn)this.tableColumnModel.getColumn(i);
      repList.add(getReplaceString(tableColumn));
    }
  }

  /**
   * The placeholder is the header value's text pieces merged and wrapped in sep1 and sep2: a
   * header "Name" becomes sep1 + "Name" + sep2.
   */
  protected String getReplaceString(BsTableColumn tableColumn) throws Exception{
    
    MmdField mmdField = tableColumn.getMmdField();
    if(mmdField == null) return null;
    
    List<String> strList = EtcHtmlUtil.toStringList(tableColumn.getHeaderValue());
    String resStr = BsStringUtil.marge(strList);
    
    // An empty merge result is returned unwrapped, and a column without an MmdField yields null.
    if(!BsStringUtil.isEmpty(resStr)){
      resStr = DcmnDocumentUtil.sep1 + resStr + DcmnDocumentUtil.sep2; 
    }
    
    return resStr;

    
  }

  /**
   * Returns the property mapped to str, or str itself when there are no properties or no entry for
   * it.
   */
  protected String getReplaceString(String str) throws Exception{
    
    if(this.replaceProps == null) return str;
    String retStr = this.replaceProps.getProperty(str);
    if(retStr != null) return retStr;
    
    return str;

    
  }
  
  /**
   * Only text shapes whose text contains sep1 are rewritten, so the placeholders from
   * getReplaceString must start with sep1 for the substitution to happen.
   */
  protected void setValue(SpmShapeGroup shapeGroup, List repList, List valueList)  throws Exception{
   
    for(int i=0; i< shapeGroup.getShapeCount(); i++){
      SpmShape shape = shapeGroup.getShape(i);
      
      if(SpmTextShape.class.isAssignableFrom(shape.getClass())){
        SpmTextShape textShape = (SpmTextShape)shape;
        String text = SpmConstants.getText(textShape);
        
        if(BsStringUtil.isEmpty(text)) continue;
        
        if(text.indexOf(DcmnDocumentUtil.sep1) < 0) continue;
        
        for(int j=0; j < repList.size(); j++){
          // valueList needs at least as many entries as repList, otherwise get(j) throws
          // IndexOutOfBoundsException.
          Object valueObj = valueList.get(j);
          String strValue = (String)BsObjectConvertor.getInstance().convert(valueObj, String.class, null, null);
          // A null or unconvertible value becomes an empty string, so the placeholder is removed
          // rather than left in the text.
          if(strValue == null) strValue = "";
          String repStr = (String)repList.get(j);
          // Each replacement works on the previous result, so a shape may hold several placeholders.
          text = BsStringUtil.replace(text, repStr, strValue).toString();
          // The paragraph is rewritten after each replacement, so the last write holds all of
          // them.
          SpmConstants.addParagraph(textShape, null, text, null, true);
        }
      }
    }
    
  }
  

  //----------
  //イベントなど
  //----------

  public void addDocumentGenerateEventHandler(DcrGenerateEventHandler generateEventHandler){
    // Holds a single handler; a later call replaces the earlier one.
    this.generateEventHandler = generateEventHandler; 
  }

  protected void aRowDataParsed(SpmShapeGroup spmSahpeGroup){
    
    if(generateEventHandler != null){
      generateEventHandler.aRowDataParsed(spmSahpeGroup);
    }
    
  }
  
  
  /**
   * 内容解析開始前に呼ばれる
   * @exception Exception ユーザー定義例外
   */
  @Override
  public void parseStarted()throws Exception{
    
    //ページ生成情報の初期化
    this.currentPage = (DcmPage)this.templatePage.clone();
    
    //-------
    //templateの列群を抽出
    //-------
    tempateContentGroup = this.templatePage.getGroup("pc");

    
    
    //--------
    //pageのpageGroupを求める
    //--------
    reportHeaderGroup = this.currentPage.getGroup("rh");
    
    pageHeaderGroup = this.currentPage.getGroup("ph");
    
    //現在のpageからgroupを求める
    contentGroup = null;
    
    pageFooterGroup = this.currentPage.getGroup("pf");
    
    // curY, set just below, starts one past the imageable height, so the first parsedRow always
    // finds too little room and opens page 1; because pageCount is still 0 there, the clone made
    // here is discarded instead of being added to the book.
    reportFooterGroup = this.currentPage.getGroup("rf");
    
    
    //テンプレートを使用時高さ探求用
    tmpContentGroup = null;
    
    //リスト経歴データの位置
    this.rowSeq = -1;
    
    
    //-------
    //ページ生成パラメータの設定
    //-------
    //帳票No
    pageCount = 0;
    //Y軸座標
    curY = this.templatePage.getPageFormat().getImageableHeight()+1;
    
    //現ページで設定された内容数
    rowCntAtPage = 0;
  

  }
  
  /**
   * 内容解析終わったあと呼ばれる
   * @exception Exception ユーザー定義例外
   */
  @Override
  public void parseFinished() throws Exception{
    
    //終わった時フッタ部分を生成する
    if(rowCntAtPage > 0){
      //フッタ部分の座標を初期化する

      pageFooterGroup.setY(this.templatePage.getPageFormat().getImageableHeight() - (pageFooterGroup.getHeight() +  reportFooterGroup.getHeight()));
  
      //増減分を加算する
      pageFooterGroup.setY(pageFooterGroup.getY() - 40d);
      // The footer y positions are pinned to the page bottom: with imageable height 500, pf 28 and
      // rf 0, pf goes to 472 and then to 432 after the 40 margin.
      curY += pageFooterGroup.getHeight();
      
      // The report footer's bottom edge sits exactly on the imageable height.
      this.reportFooterGroup.setY(this.templatePage.getPageFormat().getImageableHeight() - (reportFooterGroup.getHeight()));
      
      curY += this.reportFooterGroup.getHeight();
      
      //ページを保存する
      this.dcmBook.addPage(this.currentPage);
    }
    
    // Runs even when no rows were parsed, in which case no page was added and the replacement
    // applies to an empty book.
    DcmnDocumentUtil.replace(this.dcmBook, this.replaceProps);
    
  }
  
  /**
   * 内容行が解析されたあと
   */
  @Override
  public void parsedRow(int pageNo, int rowNo, int totalCnt, List<String> valueList) throws Exception{
    
    //-----
    //行解析されたあと、現在のページに収まるかチェックする
    //収まらなければ新しいページが必要である
    //-----
    
    double requiredHeight = curY;
    // Room check: the current y plus one row, both footers and a 40 margin must fit, e.g. curY
    // 500, row 14, pf 28, rf 0 gives 582, which exceeds 540 and starts a new page.
    requiredHeight += tempateContentGroup.getHeight();
    requiredHeight += pageFooterGroup.getHeight();
    requiredHeight += reportFooterGroup.getHeight();
    requiredHeight += 40d;
    
    
    //ここで新しいページを生成する
    if(requiredHeight > this.templatePage.getPageFormat().getImageableHeight()){
      // pageCount > 0 means a real page is open, so it is closed first; its footers are filled
      // with the values of the row that did not fit.
      if(pageCount > 0){
        //フッタを処理生成する
        setValue(pageFooterGroup, repList, valueList);
        setValue(reportFooterGroup, repList, valueList);

        //フッタ終わり位置を合わせる
        pageFooterGroup.setY(this.templatePage.getPageFormat().getImageableHeight() - (pageFooterGroup.getHeight() +  reportFooterGroup.getHeight()));
        
        //増減分を加算する
        pageFooterGroup.setY(pageFooterGroup.getY() - 40d);
        curY += pageFooterGroup.getHeight();
        
        this.reportFooterGroup.setY(this.templatePage.getPageFormat().getImageableHeight() - (this.reportFooterGroup.getHeight()));
        
        curY += reportFooterGroup.getHeight();
        
        //一枚が終わった時、そこまで生成した情報をpageに保存させる
        rowCntAtPage = 0;
        //ページを保存する
        this.dcmBook.addPage(this.currentPage);
        
      }
      //ページNo加算する
      pageCount ++;

      //Y軸座標初期化
      curY = 0d;
      
      //new page
      this.currentPage = (DcmPage)this.templatePage.clone();
      
      
      //pageのcontentGroupを求める
      reportHeaderGroup = this.currentPage.getGroup("rh");
      //起点座標を設定する
      reportHeaderGroup.setY(curY);
      //増減分を加算する
      curY += reportHeaderGroup.getHeight();
      
      
      // New page layout: rh at y=0, ph directly below it, and pc below ph with its template shapes
      // removed so that only row copies remain.
      pageHeaderGroup = this.currentPage.getGroup("ph");
      //起点座標を設定する
      pageHeaderGroup.setY(curY);
      //増減分を加算する
      curY += pageHeaderGroup.getHeight();
      
      //pageのcontentGroupを求める
      contentGroup = this.currentPage.getGroup("pc");
      //起点座標を設定する
      contentGroup.setY(curY);
      //内容を初期化する
      contentGroup.removeShapeAll();
      
      // The footer handles must be rebound to the new clone before the footer elements are created
      // and offset.
      pageFooterGroup = this.currentPage.getGroup("pf");
      reportFooterGroup = this.currentPage.getGroup("rf");
      
      //ページフッダーの生成
      DcmnDocumentUtil.createPageFooterElement( this.currentPage, pageFooterGroup);

      // Raises the page footer by the same 40 margin used in the room check.
      pageFooterGroup.setY(pageFooterGroup.getY() - 40d);
      
      // Headers take their placeholder values from the first row placed on the page.
      setValue(reportHeaderGroup, repList, valueList);
      setValue(pageHeaderGroup, repList, valueList);
      
      
    }
    
    // Counts rows on this page, so the first row on a page gets offset 0.
    rowCntAtPage ++;
    
    //-----
    //現在のページに内容データを加える
    //-----
    //配置パラメータを決定した後に生成を作成する
    tmpContentGroup = (SpmShapeGroup)tempateContentGroup.clone();
    
    // A fresh clone per row keeps the template content group unchanged for later rows.
    setValue(tmpContentGroup, repList, valueList);
    
    // Each shape is cloned again and shifted down by the row height times the rows already on the
    // page: height 14, third row gives +28; shapes that are neither text nor line are not copied.
    for(int j=0; j< tmpContentGroup.getShapeCount(); j++){
      SpmShape shape = tmpContentGroup.getShape(j);
      //文字列の場合YPOSを調整する
      if(SpmTextShape.class.isAssignableFrom(shape.getClass())){
        SpmTextShape textShape = (SpmTextShape)shape;
        textShape = (SpmTextShape)textShape.clone();
        textShape.setY(textShape.getRectangle().y + (tmpContentGroup.getHeight() *(rowCntAtPage-1)));
        contentGroup.addShape(textShape);
      }
      //線の場合Y1 Y2の座標調整する
      else if(SpmLineShape.class.isAssignableFrom(shape.getClass())){
        SpmLineShape lineShape = (SpmLineShape)shape;
        lineShape = (SpmLineShape)lineShape.clone();
        lineShape.getLine().y1 = lineShape.getLine().y1 + (tmpContentGroup.getHeight() *(rowCntAtPage-1));
        lineShape.getLine().y2 = lineShape.getLine().y2 + (tmpContentGroup.getHeight() *(rowCntAtPage-1));
        contentGroup.addShape(lineShape);
      }
    }

    //高さを設定しなおす
    contentGroup.setHeight(contentGroup.getHeight() + tmpContentGroup.getHeight());
    
    // Advances by the template row height, the same amount the room check added.
    curY += tempateContentGroup.getHeight();

  }
  
  /**
   * Character decoding failures are ignored, so parsing continues without any notice.
   */
  @Override
  public void characterDecodingException(int page, int row, int totalCnt, int columnIndex, byte[] charData, Throwable cause)throws Exception{

    //スルー
  
  }
  
  /**
   * デフォルトの雛形ページを作成する
   * @return 雛形ページ
   * @throws Exception
   */
  public DcmPage createDefaultDefPage() throws Exception{
    
    // The default template has rh 84 high, ph 22 with the header marker between lines at y 0 and
    // 20, pc 14 with the row marker, and pf 28; generateTable later expands both markers.
    DcmPage defPage2 = DcmConstants.createReportPage();
    
    //レポートヘッダ
    SpmShapeGroup shapeGroup = defPage2.getGroup("rh");
    shapeGroup.setHeight(84d);
    
    //ページヘッダ(テーブルヘッダを上下の線で囲む)
    shapeGroup = defPage2.getGroup("ph");
    shapeGroup.setHeight(22d);
    SpmLineShape lineShape = new SpmLineShape();
    // Lines span x 2 to 770, matching the 770-wide marker shapes that start at x 4.
    lineShape.getLine().setLine(2d, 0d, 770d, 0d);
    shapeGroup.addShape(lineShape);
    
    SpmTextShape textShape = new SpmTextShape();
    textShape.getRectangle().setRect(4d, 4d, 770d, 20d);
    textShape.setLine(false);
    SpmConstants.addParagraph(textShape, generateCondition.font, DcmnConstants.REP_tableHeader, null);
    shapeGroup.addShape(textShape);
    
    lineShape = new SpmLineShape();
    lineShape.getLine().setLine(2d, 20d, 770d, 20d);
    shapeGroup.addShape(lineShape);
    
    //内容
    shapeGroup = defPage2.getGroup("pc");
    shapeGroup.setHeight(14d);
    textShape = new SpmTextShape();
    textShape.getRectangle().setRect(4d, 0d, 770d, 12d);
    textShape.setLine(false);
    SpmConstants.addParagraph(textShape, generateCondition.font, DcmnConstants.REP_tableRow, null);
    shapeGroup.addShape(textShape);
    
    //ページフッタ
    shapeGroup = defPage2.getGroup("pf");
    shapeGroup.setHeight(28d);
    
    return defPage2;
  }

}
