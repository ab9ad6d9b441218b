/*
 * Online variant of the table-load task, adding nothing to its parent.
 */
package jp.co.talrilia.scf4.fx;

public class HfxTableLoadOnlineTask extends HfxTableLoadTask {
	public HfxTableLoadOnlineTask()throws Exception{
	}
}
