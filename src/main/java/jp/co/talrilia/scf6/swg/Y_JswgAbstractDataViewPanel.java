/*
 * Adds search-result tabs and remembers, for each tab, the condition component that was active
 * when the tab was added. When a tab is selected, a subclass-built condition derived from that
 * stored one becomes current. doSearch builds a request, creates a table panel, adds it as a tab
 * (which records the condition) and then loads it. The map is keyed by the tab component's
 * hashCode.
 */
package jp.co.talrilia.scf6.swg;

import java.awt.Component;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;

public abstract class Y_JswgAbstractDataViewPanel extends IswgAbstractDataViewPanel{

	/**
	 * Components with equal hash codes share an entry, so the later one overwrites the earlier.
	 */
	protected Map<Integer, Component> contentMap = new HashMap<Integer, Component>();

	public Y_JswgAbstractDataViewPanel(DataViewStyle mode)throws Exception {
		super(mode);
	}

	protected abstract Component createConditionComponent(Component conditionComponent)throws Exception;

	@Override
	protected void addTad(Component contentComponent) throws Exception {
		// すでに登録されている条件を取得
		Component conditonComponent =  this.getConditonComponent();
		// Recorded before super.addTad, so the entry already exists if adding the tab leads to
		// tabSelected.
		contentMap.put(contentComponent.hashCode(), conditonComponent);

		super.addTad(contentComponent);
	}

	@Override
	protected void tabSelected(int index, Component contentComponent) throws Exception {

		super.tabSelected(index, contentComponent);

		// 対応した条件を取得
		Component conditionComponent = contentMap.get(contentComponent.hashCode());
		// 条件を作る
		Component newConditionComponent = createConditionComponent(conditionComponent);
		// 条件を登録
		this.setConditonComponent(newConditionComponent);
	}

	@Override
	public void setFrameOption(JFrame frame) throws Exception {
		super.setFrameOption(frame);
		// Iconイメージの変更
		Image image = getIconImage();
		frame.setIconImage(image);
	}

	@Override
	protected Image getIconImage()throws Exception{
		return AwtImageHelper.getImage("document_64x64.png");
	}

	@Override
	public void doSearch()throws Exception {
		RmiRequest rmiReq = createRequest();

		IswgLoadableTablePanel tablePanel = createTablePanel();
		// The tab is added, and its condition recorded, before the load starts.
		this.addTad(tablePanel);

		tablePanel.doLoad(rmiReq);
	}

	@Override
	protected abstract RmiRequest createRequest()throws Exception;

}
