/*
 * Exposes a JMX Count attribute that grows on every read, so successive reads return 1, 2, 3 and
 * so on.
 */
package jp.co.talrilia.scf8.jmx;

/**
 * KscfJmxTargetMBeanの実装です。
 */
public class KscfJmxTarget implements KscfJmxTargetMBean {

	/**
	 * JMX用に公開する値を保持するint変数 です。
	 */
	int cnt = 0;

	/**
	 * {@inheritDoc}
	 * 公開する値を返します。
	 */
	@Override
	public int getCount() {
		cnt++;
		return cnt;
	}

}
