package com.brilano.ad;

import com.brilano.zensdk.ZenSDK;

/**
 * Every unit in the initial state loads at once, round after round every cache interval, until one
 * has loaded or the cache rounds are used up. A shown ad starts the rounds again.
 */
class AdCacheAsyncWithConfigStrategy extends AdCacheAsynchronouslyStrategy {
	private int m_currentAdCacheRoundNum = 0;
	private boolean m_cached = false;

	public AdCacheAsyncWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onCacheSucceeded(String sender) {
		m_cached = true;
	}

	@Override
	public void cache() {
		m_currentAdCacheRoundNum = 0;
		m_cached = false;
		cacheRound();
	}

	private void cacheRound() {
		if (m_cached) {
			return;
		}
		super.cache();
		if (++m_currentAdCacheRoundNum >= m_interstitialViewManager.getCacheRoundNum()) {
			return;
		}
		ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {

			@Override
			public void run() {
				cacheRound();
			}

		}, m_interstitialViewManager.getCacheInterval() * 1000L);
	}
}
