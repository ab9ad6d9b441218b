/*
 * Worker that loads queued video thumbnails until the shared queue is empty, then returns itself
 * to standByQueue for reuse.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.concurrent.Callable;

class InnerTask implements Callable {

		@Override
		public final Object call() throws Exception {
			while (true) {
				Pack pack = FxxUriVideoNodeCreator.uriWrapQueue.poll();
				if(pack == null) {
					FxxUriVideoNodeCreator.standByQueue.add(this);
					return null;
				}
				FxxUriVideoNodeCreator.loadContentImage(pack);
			}
		}
	}
