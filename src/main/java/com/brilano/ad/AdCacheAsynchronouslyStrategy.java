package com.brilano.ad;

/**
 * Every unit in the initial state loads at once, and again after each show.
 * InterstitialViewManager.setStrategy doesn't select it.
 */
class AdCacheAsynchronouslyStrategy extends AdCacheStrategy {
	public AdCacheAsynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onCacheSucceeded(String sender) {
	}

	@Override
	public void onCacheFailed(String sender) {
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
		m_interstitialViewManager.visitInitialData(m_dataItemCacher);
	}
}
