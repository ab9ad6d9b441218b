/*
 * Caches per-person account, basic profile and answer records loaded through DAOs, with one
 * manager per data source name. Each getter checks its in-memory map first; on a miss it opens a
 * session for the data source, loads the record and stores it. getPersonBasic fills both the
 * person map and the account map from one session, and getName then reads the nickname from the
 * account map. crear drops every cached entry of one person, and getPersonDir builds and creates a
 * per-person folder under the site directory.
 */
package jp.co.talrilia.module.wbs1.server;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.web.server.WbsSiteContext;

public class PersonManager extends BsLoggableObject {
	static Map<String, PersonManager> instanceMap = new HashMap<>();

	/**
	 * Synchronized so that two threads asking for the same data source name share one instance;
	 * entries are never removed from instanceMap.
	 */
	public static synchronized PersonManager getInstance(String dataSourceName) {
		PersonManager instance = instanceMap.get(dataSourceName);
		if (instance == null) {
			instance = new PersonManager(dataSourceName);
			instanceMap.put(dataSourceName, instance);
		}
		return instance;
	}

	private String dataSourceName;

	private Map<Long, Wbs1Account> accountMap = new HashMap<>();

	private Map<Long, Wbs1PersonBasic> personMap = new HashMap<>();

	// キーは "personId-questionSetId"
	private Map<String, Wbs1Answer> profilenMap = new HashMap<>();

	private PersonManager(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Removes the person from all three caches, so the next call to any getter reloads that person
	 * from the database.
	 */
	public void crear(long personId) throws Exception {
		accountMap.remove(personId);
		personMap.remove(personId);
		// The trailing dash stops person 12 from matching keys of person 123: the prefix "12-"
		// matches "12-5" but not "123-5".
		String keyPrefix = personId + "-";
		profilenMap.keySet().removeIf(key -> key.startsWith(keyPrefix));
	}

	public Wbs1Account getAccountByPersonId(long personId) throws Exception {
		Wbs1Account account = accountMap.get(personId);
		if (account == null) {
			try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance()
					.createSession(dataSourceName, this)) {
				account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByPersonId(dtsSession, personId);
			}
			// Only accounts that were found are cached, so a missing account is queried and logged
			// again on every call.
			if (account != null) {
				accountMap.put(personId, account);
			}
		}
		if (account == null) {
			this.getLogger().error(
					"personId=" + personId + "の Wbs1Account が存在しません。");
		}
		return account;
	}

	public Wbs1PersonBasic getPersonBasic(long personId) throws Exception {
		Wbs1PersonBasic personBasic = personMap.get(personId);
		if (personBasic == null) {
			Object[] res = getPersonBasic2(personId);
			personBasic = (Wbs1PersonBasic) res[0];
			Wbs1Account account = (Wbs1Account)res[1];
			// The account loaded with the person is cached as well, which lets getName read it
			// from accountMap without a second query.
			personMap.put(personBasic.id, personBasic);
			accountMap.put(account.personId, account);
		}
		return personBasic;
	}

	/**
	 * Loads both records in one session and returns them as {personBasic, account}, the order
	 * getPersonBasic casts them in.
	 */
	protected Object[] getPersonBasic2(long personId) throws Exception {
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance()
				.createSession(dataSourceName, this)) {
				Wbs1PersonBasic personBasic = (Wbs1PersonBasic) Wbs1PersonBasicDAO.getInstance().getById(dtsSession, personId);
				Wbs1Account account = (Wbs1Account) Wbs1AccountDAO.getInstance().getByPersonId(dtsSession, personId);
			return new Object[] { personBasic, account };
		}
	}

	public String getName(long personId) throws Exception {
		Wbs1PersonBasic personBasic = getPersonBasic(personId);
		String name = PsnPersonUtil.margeName(personBasic.firstName, personBasic.lastName);
		if (BsStringUtil.isEmpty(name)) {
			// Falls back to the account nickname when the merged name is empty; getPersonBasic
			// stores the account in accountMap when it loads the person.
			Wbs1Account account = accountMap.get(personId);
			name = account.nickname;
		}
		return name;
	}

	public Wbs1Answer getAnswer(long personId, long questionSetId) throws Exception {
		String key = personId + "-" + questionSetId;
		Wbs1Answer answer = profilenMap.get(key);
		if (answer == null) {
			try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance()
					.createSession(dataSourceName, this)) {
				WbsTempCondition condition = new WbsTempCondition();
				condition.personId = personId;
				condition.questionSetId = questionSetId;
				// The answer is keyed by person and question set; a null result is not cached, so
				// it is queried again next time.
				answer = (Wbs1Answer) Wbs1AnswerDAO.getInstance().getByPersonId(dtsSession, condition, null);
			}
			if (answer != null) {
				profilenMap.put(key, answer);
			}
		}
		return answer;
	}

	public File getPersonDir(WbsSiteContext siteContext, long personId)
			throws Exception {
		String code = "person_" + BsStringUtil.fillPrefix(personId, 8);
		File dir = new File(siteContext.getSiteDir(), code);
		// Creates the folder if it is absent, so callers can write into the returned directory
		// straight away.
		BsFileUtil.mkdirs(dir);
		return dir;
	}

}
