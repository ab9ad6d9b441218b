/*
 * Listener contract: return a shape group for a given group and height holder, and report a page
 * sequence.
 */
package jp.co.talrilia.shape;

import java.util.EventListener;

import jp.co.talrilia.base.core.BsDouble;

public interface SpmDocumentEventListener extends EventListener {

	public SpmShapeGroup getNewShapeGroup(SpmShapeGroup shapeGroup, BsDouble eHeight) throws Exception;

	public int getPageSeq() throws Exception;

}
