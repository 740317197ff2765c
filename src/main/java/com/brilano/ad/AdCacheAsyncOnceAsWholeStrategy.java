package com.brilano.ad;

/**
 * Every unit in the initial state loads at once, as a whole; they load again only once no unit is
 * left ready to show.
 */
class AdCacheAsyncOnceAsWholeStrategy extends AdCacheAsynchronouslyStrategy {
	public AdCacheAsyncOnceAsWholeStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onAdFailedToDisplay(String sender) {
		cacheWhenNoneIsReady();
	}

	@Override
	public void onAdDisplayed(String sender) {
		cacheWhenNoneIsReady();
	}

	private void cacheWhenNoneIsReady() {
		if (m_interstitialViewManager.getController() == null) {
			cache();
		}
	}
}
