package jp.co.talrilia.print;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 印刷環境設定
 * 対応は必ずプリンタ名と関連づいている
 */
public class DcpPrintCondition implements Serializable, Cloneable {

	/** serialVersionUID */
	private static final long serialVersionUID = 4399921414121274126L;

	/** 印刷サービス名リスト*/
	public List<String> printServiceNameList = new ArrayList<String>();

	/** 印刷サービス名 */
	public String printServiceName;

	/** 条件リスト */
	public List<DcpPrintConditionElement> conditionElemetList = new ArrayList<DcpPrintConditionElement>();
	
	
}
