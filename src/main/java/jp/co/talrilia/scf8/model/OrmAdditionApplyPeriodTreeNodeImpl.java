/*
 * Base entity for tree nodes. It adds a domain id, a parent id and a node class id to the
 * apply-period timestamp entity and exposes them through the OrmDomain and OrmTreeNode accessors.
 */
package jp.co.talrilia.scf8.model;

import jp.co.talrilia.orm.entity.OrmApplyPeriodTimestampImpl;
import jp.co.talrilia.orm.entity.OrmDomain;
import jp.co.talrilia.orm.entity.OrmTreeNode;

/**
 * エンティティ用のスーパー・クラスです。
 */
public class OrmAdditionApplyPeriodTreeNodeImpl extends OrmApplyPeriodTimestampImpl implements
		OrmDomain, OrmTreeNode {

	/**
	 * シリアルバージョンＩＤ です。
	 */
	private static final long serialVersionUID = -4619550090247084761L;

	/**
	 * ドメインＩＤ です。
	 */
	protected int domainId;

	/**
	 * 親ＩＤ です。
	 */
	protected int parentId;

	/**
	 * ノードクラスＩＤ です。
	 */
	protected int nodeClassId;


	/**
	 * {@inheritDoc}
	 * クリア処理を行います。
	 */
	@Override
	public void clear() {
		// Base state is cleared first, so a subclass that calls super.clear resets every level.
		// domainId and parentId go to -1 as the unset marker, while nodeClassId keeps its value.
		super.clear();
		domainId = -1;
		parentId = -1;
	}

	@Override
	public int getDomainId() {
		return domainId;
	}

	@Override
	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	@Override
	public int getParentId() {
		return parentId;
	}

	@Override
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public int getNodeClassId() {
		return this.nodeClassId;
	}

	@Override
	public void setNodeClassId(int nodeClassId) {
		this.nodeClassId = nodeClassId;
	}



	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
