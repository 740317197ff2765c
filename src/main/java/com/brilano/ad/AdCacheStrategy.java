/*
 * Base for interstitial caching strategies: subclasses get cache and display events by sender name
 * and decide when to cache. They share one visitor that asks an item's controller to cache its
 * interstitial.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.brilano.zensdk.ZenLog;

abstract class AdCacheStrategy {
	protected InterstitialViewManager m_interstitialViewManager = null;
	
	public abstract void onCacheSucceeded(String sender);
	public abstract void onCacheFailed(String sender);
	public abstract void onAdFailedToDisplay(String sender);
	public abstract void onAdDisplayed(String sender);
	public abstract void cache();
	
	protected InterstitialViewManager.DataItemVisitor m_dataItemCacher = new InterstitialViewManager.DataItemVisitor() {

		@Override
		public void visitDataItem(InterstitialViewItem item) {
			InterstitialViewController controller = item.getController();
			if(null != controller) {
				// Only controllers still in the initial state are asked to load, so items already
				// loading or loaded are skipped.
				if(controller.isInStateInitial()) {
					ZenLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId() + ", priority: " + item.getPriority() + ") will be loaded.");
					controller.cacheInterstitial();
				}
			}
		}
		
	};
	
	protected AdCacheStrategy(InterstitialViewManager interstitialViewManager) {
		m_interstitialViewManager = interstitialViewManager;
	}

}
