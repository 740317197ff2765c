package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;

/**
 * One round over all units, one at a time in priority order: each unit starts once the one before
 * it has loaded or failed, and units that are loaded or loading are passed over. A shown ad starts
 * a new round.
 */
class AdCacheSynchronouslyOnceRoundStrategy extends AdCacheSynchronouslyStrategy {
	private final InterstitialViewManager.DataItemVisitor m_nextDataItemCacher = new InterstitialViewManager.DataItemVisitor() {

		@Override
		public void visitDataItem(InterstitialViewItem item) {
			InterstitialViewController controller = item.getController();
			if (controller.isInStateInitial()) {
				m_dataItemCacher.visitDataItem(item);
			} else {
				m_interstitialViewManager.visitNextDataItemLinearly(controller.getAdUnitId(), this);
			}
		}

	};

	public AdCacheSynchronouslyOnceRoundStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onCacheSucceeded(String sender) {
		m_interstitialViewManager.visitNextDataItemLinearly(sender, m_nextDataItemCacher);
	}

	@Override
	public void onCacheFailed(String sender) {
		m_interstitialViewManager.visitNextDataItemLinearly(sender, m_nextDataItemCacher);
	}

	@Override
	public void cache() {
		m_interstitialViewManager.visitDataItem(0, m_nextDataItemCacher);
	}
}
