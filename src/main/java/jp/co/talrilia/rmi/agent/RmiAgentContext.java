/*
 * Serializable holder for one agent connection: the agent id, accept time, runtime context,
 * locale, user, the summary and note the client supplied, and the heartbeat timeout and last
 * heartbeat time. Some fields are public and others use accessors, and no value is checked here.
 */
package jp.co.talrilia.rmi.agent;

import java.io.Serializable;
import java.util.Locale;

import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.rmi.model.RmiUser;

/**
 * RMIエージェントの接続情報を保持するコンテキスト。
 *
 */
public class RmiAgentContext implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized contexts readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -7867029442973203210L;
	
	protected String agentId;
	
	public long acceptDatetime;
	protected BsRuntimeContext runtimeContext;
	protected Locale locale;
	protected RmiUser user;

	public String userSummary;          // クライアントが申請してきたユーザーの概要（例：ユーザーID、部署名、氏名）
	public String connetionNote;      // クライアントからの申請に応じて接続形態を示す備考文字列
	public long heartBeatDelayMillis;                // 何秒以内に生存信号が来ないとセッション切れと判断するか(ms)
	public long lastHertBeatTime;                   // 最後の生存信号受信日時
	
	public BsRuntimeContext getRuntimeContext() {
		return runtimeContext;
	}

	public void setRuntimeContext(BsRuntimeContext runtimeContext) {
		this.runtimeContext = runtimeContext;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public RmiUser getUser() {
		return user;
	}

	public void setUser(RmiUser user) {
		this.user = user;
	}

}
