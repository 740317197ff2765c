package com.brilano.ad;

/**
 * One unit at a time, from the highest priority down: a unit that fails hands on to the next one,
 * and the first one that loads ends the round. A shown ad starts again from the top.
 */
class AdCacheSynchronouslyStrategy extends AdCacheStrategy {
	public AdCacheSynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onCacheSucceeded(String sender) {
	}

	@Override
	public void onCacheFailed(String sender) {
		m_interstitialViewManager.visitNextDataItemLinearly(sender, m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String sender) {
		cache();
	}

	@Override
	public void onAdDisplayed(String sender) {
		cache();
	}

	@Override
	public void cache() {
		m_interstitialViewManager.visitDataItem(0, m_dataItemCacher);
	}
}
