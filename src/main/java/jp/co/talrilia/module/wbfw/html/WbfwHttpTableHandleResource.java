/*
 * Holds per-session state for a paged table view. It extends ScfSqlHandleResource with paging
 * counters, the rows to show, the query conditions, a row selection model and the MmdModel
 * describing the columns. Other code reads and writes the fields directly; this class only sets
 * initial values and clears the model on release.
 */
package jp.co.talrilia.module.wbfw.html;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.scf3.server.ScfSqlHandleResource;

public class WbfwHttpTableHandleResource extends ScfSqlHandleResource {

	public int						rowCountAtPage			= 100;

	public int						rowCount;

	public int						pageCount;

	protected int					pageNo;

	public Calendar					createTime;

	/**
	 * 画面に表示する値のタイトル.
	 */
	public String					title;

	/**
	 * リスト内容表示用の行データリスト.
	 */
	public List<List>				rowList					= new ArrayList<List>();

	protected List<BsConditionElement>		conditionElementList;

	public boolean					hasMore					= true;

	boolean							isReadOnlyConnection	= true;

	/**
	 * 選択行のリスト.
	 */
	protected ListSelectionModel	listSelectionModel		= new DefaultListSelectionModel();

	public MmdModel					mmdModel;

	public WbfwHttpTableHandleResource() {
		this.createTime = BsTimeUtil.createCalendar();
		// pageNo starts at -1 until other code assigns a page.
		this.pageNo = -1;
	}

	@Override
	public void releaseResource() throws Exception {
		// The superclass releases its resources first, and the model reference is dropped
		// afterwards.
		super.releaseResource();
		this.mmdModel = null;
	}

	public List<BsConditionElement> getConditionList() {
		return this.conditionElementList;
	}

	public void setConditionList(List<BsConditionElement> conditionList) {
		this.conditionElementList = conditionList;
	}

	/**
	 * The live selection model is returned, so changes the caller makes to it show up in this
	 * resource.
	 */
	public ListSelectionModel getListSelectionModel() {
		return this.listSelectionModel;
	}
}
