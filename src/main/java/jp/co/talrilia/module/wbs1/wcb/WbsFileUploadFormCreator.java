/*
 * Builds HTML text for a file upload form. createForm opens a multipart POST form, inserts the
 * drop area from createMain, then adds a one-row table whose single button submits the form to
 * submitUrl by script, and closes the form. fileUploadCompo produces the drop area: an outer div
 * carrying the drag-and-drop class that holds an upload icon with a drop prompt, a small "or"
 * label and a single-file input. The input's onchange runs a file check for the given input,
 * canvas and canvas parent ids, so those ids must match the elements the page's drag-and-drop and
 * preview scripts look for.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcButton;
import jp.co.talrilia.html.component.WhcTable;
import jp.co.talrilia.html.component.WhcTableCell;
import jp.co.talrilia.html.component.WhcTableRow;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.web.javascript.WbfJavaScript;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

public class WbsFileUploadFormCreator extends WbfwAbstractWCB {
	
	public static final String SUBMIT_MODE_upload = "upload";

	public WbsFileUploadFormCreator() {
		
	}

	/**
	 * The five ids tie the outer div, the file input and the preview canvas together; the outer
	 * div opened here is closed only after the file input.
	 */
	public String fileUploadCompo(
			String inputName
			, String dndAreaId
			, String inputFileId
			, String canvasId
			, String canvasParentId
			) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		HtmlGlobalAttribute globalAttribute;
		boolean newLine;
		
		globalAttribute = new HtmlGlobalAttribute();
		// The outer div gets the given id and the class WebDndUtil uses to mark drop targets.
		globalAttribute.id = dndAreaId; 
		globalAttribute.clazz = WebDndUtil.className;
		newLine = false;
		sb.append(this.getHtmlBuilder().div_start(globalAttribute, newLine));
		
			//「ここにファイルをドロップ」のアイコンと文字の出力
			sb.append(getHtmlBuilder().div_start());
			sb.append(XwebIconManager.createTag(XwebIconManager.WebIcon.upload));
			sb.append(this.getHtmlBuilder().span("ここにファイルをドロップ", true));
			sb.append(getHtmlBuilder().div_end());
			
			//「または」の文字列の書き込み
			globalAttribute = new HtmlGlobalAttribute();
			CssBuiler cssBuiler = new CssBuiler();
			globalAttribute.style = cssBuiler.font_size("0.7rem").build();
			sb.append(this.getHtmlBuilder().span(globalAttribute, "または", true));

			//ファイル選択コンポーネントを出力する
			globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.id = inputFileId;
			boolean disabled = false; 
			boolean multiple = false;
			// The attribute is written as text with the generated check call wrapped in double
			// quotes, then passed to the builder as the input's extra attribute string.
			String script = "onchange=\"" + WebFileCheckUtil.checkFile(inputFileId, canvasId, canvasParentId) + "\"";
			// With multiple false, the input accepts one file at a time.
			sb.append(getHtmlBuilder().file(globalAttribute, inputName, null, 200, disabled, multiple, script));
		
		sb.append(getHtmlBuilder().div_end());
		
		return sb.toString();
	}	
	
	/**
	 * Steps run in the order form start, drop area, button table, form end, so the file input lies
	 * inside the form and is sent with the submit.
	 */
	public String createForm(String formName, String submitUrl) throws Exception {
        StringBuilder sb = new StringBuilder();
        
        //フォームの開始を書き込み。エンコードタイプは複数のパートを含む
        sb.append(this.getHtmlBuilder().form_start(formName, "POST", "multipart/form-data"));
        sb.append(this.getHtmlBuilder().lineSep);
        
        sb.append(this.createMain(submitUrl));

		//テーブルの作成
		WhcTable whcTable = new WhcTable();
		
		//テーブル行の追加
	    WhcTableRow whcTableRow = new WhcTableRow();
	    whcTable.addRow(whcTableRow);
		
		//ファイルアップロード用ボタンの作成
		WhcButton submitButton = new WhcButton(null, XsysWords.getInstance().ファイルをアップロード);
		submitButton.setGlobalAttribute(new HtmlGlobalAttribute()); // a new component has none
		submitButton.getGlobalAttribute().clazz = "bottun";
		// The button submits by script rather than as a submit input, using the form name and
		// target URL given here.
		String submitValue = WbfJslUtil.submit2(formName,  submitUrl);
		submitButton.script = WbfJavaScript.onclick(submitValue);
		
		 //セルの追加
	    WhcTableCell whcTableCell = new WhcTableCell();
	    // One cell spanning two columns holds the button.
	    whcTableCell.colSpan = 2;
	    whcTableCell.horizontalAlign = 0;
	    whcTableCell.verticalAlign = 0;
	    whcTableCell.childList.add(submitButton);
	    whcTableRow.addCell(whcTableCell);

	    //テーブルの出力
		sb.append(this.getWhcBuilder().createTable(whcTable, true));
        
        //フォームの終了を書き込み
        sb.append(this.getHtmlBuilder().form_end());
        
        return sb.toString();
	}

	public String createMain(String submitUrl) throws Exception {
        StringBuilder sb = new StringBuilder();
        
        // The file input is named "file1" and takes the ids of upload box 1 that the page's drop,
        // check and preview scripts are given (WebDndUtil, WebImagePreviewUtil). submitUrl is not used.
        String fileUploadCompo = this.fileUploadCompo("file1", WebDndUtil.dndAreaIdPrefix + "1", WebDndUtil.inputFileId + "1", WebImagePreviewUtil.canvasId + "1", WebImagePreviewUtil.canvasParentId + "1");
        sb.append(fileUploadCompo);
		
        return sb.toString();
	}

}
