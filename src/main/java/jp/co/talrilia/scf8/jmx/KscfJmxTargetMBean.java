package jp.co.talrilia.scf8.jmx;

/**
 * JMX用に値を公開するインターフェースです。
 */
public interface KscfJmxTargetMBean {

	/**
	 * JMX用に公開する値を取得します。
	 * @return 公開する値
	 */
	int getCount();
}
