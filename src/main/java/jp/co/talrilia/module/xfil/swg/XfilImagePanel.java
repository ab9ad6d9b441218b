/*
 * SwgImagePanel subclass whose empty constructor adds no behaviour.
 */
package jp.co.talrilia.module.xfil.swg;

import jp.co.talrilia.swing.SwgImagePanel;

class XfilImagePanel
	extends SwgImagePanel
{
	public XfilImagePanel() {
	}
}
