/*
 * Reads one owner's customer entries from wbs1_customer with parameterized SELECTs.
 * createSelectQuery adds an AND condition on owner_id when it is positive and on email_address
 * when it is non-empty, and appends each value to paramList in placeholder order. getList renders
 * the query through the session's SqlContext and runs it with Wbs1DaoHelper. getByEmailAddress
 * looks up by owner and address together and searches only when both are given. A lazily created
 * singleton is shared by callers.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Customer;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * [DAO] お客様(wbs1_customer)。所有者(会員の個人ID)ごとの顧客リスト。
 */
public class Wbs1CustomerDAO extends OrmAbstractDAO<Wbs1Customer> {

	/**
	 * 並び順。これ以外の値ではORDER BYなし
	 */
	public static final int MODE_default = 1;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1CustomerDAO instance = new Wbs1CustomerDAO();
	}

	private Wbs1CustomerDAO() {
		super(new Wbs1Customer[0]);
		setTableName("wbs1_customer");
	}

	/** インスタンスの取得 */
	public static Wbs1CustomerDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SELECT文作成。条件の値は paramList に順に追加する。
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, long ownerId,
			String emailAddress, List<Object> paramList) throws Exception {
		// aliasWk is the column prefix, while the raw alias is used for AS and for the selected
		// columns.
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// 所有者ID
		if (ownerId > 0) {
			// A non-positive owner id adds neither the condition nor a parameter, so all owners
			// are included.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "owner_id = ?", ownerId, paramList);
		}

		// メールアドレス
		if (!BsStringUtil.isEmpty(emailAddress)) {
			// The address is compared with plain equality, so no case folding is applied here.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "email_address = ?", emailAddress, paramList);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);

		if (mode == MODE_default) {
			// Rows are sorted by owner, then by address.
			selectQuery.getOrderByList().add(aliasWk + "owner_id");
			selectQuery.getOrderByList().add(aliasWk + "email_address");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * お客様の一覧
	 *
	 * @param dtsSession セッション
	 * @param mode 並び順(MODE_default、それ以外は並びなし)
	 * @param ownerId 所有者ID。0以下の場合は全所有者
	 * @param emailAddress メールアドレス。nullの場合は全件
	 * @return 一覧(変更可能なリスト)
	 * @throws Exception
	 */
	public List<Wbs1Customer> getList(DtsSession dtsSession, int mode, long ownerId, String emailAddress) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		List<Object> paramList = new ArrayList<Object>();
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, ownerId, emailAddress, paramList);
		String query = sqlContext.buildSelectQuery(selectQuery);

		// Wbs1DaoHelper creates and returns the list. Its javadoc documents it as modifiable.
		return Wbs1DaoHelper.getEntityList(this, dtsSession, query, paramList);
	}

	/**
	 * 所有者とメールアドレスで取得
	 *
	 * @return 該当なしの場合null
	 */
	public Wbs1Customer getByEmailAddress(DtsSession dtsSession, long ownerId, String emailAddress) throws Exception {
		// どちらかが指定されていない場合は一意にならないため検索しない
		if (ownerId <= 0 || BsStringUtil.isEmpty(emailAddress)) {
			return null;
		}
		// Both conditions are present here. If several rows match, the first one in
		// owner-then-address order is taken.
		List<Wbs1Customer> list = getList(dtsSession, MODE_default, ownerId, emailAddress);
		return BsCollectionUtil.getFirst(list);
	}
}
