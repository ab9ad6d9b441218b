package jp.co.talrilia.scf5.swg;

import java.awt.Component;
import java.util.List;

import jp.co.talrilia.scf5.model.ZScfIntProperties;

/**
 * Editor for one group of ZScfIntProperties: setProperty fills the component from the properties,
 * and storeProperty writes its values back.
 */
public interface IswgIntPropertyEditor {
	/**
	 * タイトル
	 */
	public String getTitle();
	/**
	 * コンポーネント
	 * @return
	 */
	public Component getComponent();
	/**
	 * プロパティを保存
	 * @param intProperties
	 * @throws Exception
	 */
	public void storeProperty(ZScfIntProperties intProperties) throws Exception;
	/**
	 * プロパティを設定
	 * @param intProperties
	 * @throws Exception
	 */
	public void setProperty(ZScfIntProperties intProperties) throws Exception;
	/**
	 * プロパティ値の評価
	 * @param list
	 */
	public void evaluatePropertyValue(List list);
}
