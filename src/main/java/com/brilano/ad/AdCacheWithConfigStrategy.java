/*
 * Caches interstitials one ad unit at a time on the UI thread, waiting the manager's cache
 * interval before each attempt and walking the items by index in repeated rounds. It stops after
 * the first cache success or once the manager's round count is reached. A displayed or failed ad
 * restarts the cycle only in those two cases.
 */
package com.brilano.ad;

import com.brilano.zensdk.ZenSDK;

class AdCacheWithConfigStrategy extends AdCacheStrategy {
	private int m_currentAdUnitIndex = 0;
	private int m_currentAdCacheRoundNum = 0;
	private boolean m_cached = false;

	public AdCacheWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void onCacheSucceeded(String sender) {
		m_cached = true;
	}

	@Override
	public void onCacheFailed(String sender) {
	}

	@Override
	public void onAdFailedToDisplay(String sender) {
		cacheAgain();
	}

	@Override
	public void onAdDisplayed(String sender) {
		cacheAgain();
	}

	@Override
	public void cache() {
		m_currentAdUnitIndex = 0;
		m_currentAdCacheRoundNum = 0;
		m_cached = false;
		delayCaching();
	}
	
	private void cacheImpl() {
		if(m_cached) {
			return;
		} else {
			// Visits only the item at the current index, so each delayed run tries one ad unit.
			m_interstitialViewManager.visitDataItem(m_currentAdUnitIndex, m_dataItemCacher);
			int dataItemSize = m_interstitialViewManager.getDataItemCount();
			// The index wraps at the item count: with 3 items, after index 2 it returns to 0 and
			// one more round is counted.
			if(++m_currentAdUnitIndex == dataItemSize) {
				m_currentAdUnitIndex = 0;
				m_currentAdCacheRoundNum ++;
			}
			int cacheRoundNum = m_interstitialViewManager.getCacheRoundNum();
			// Reaching the configured round count ends scheduling; cacheAgain checks the same
			// equality before it allows a restart.
			if(m_currentAdCacheRoundNum == cacheRoundNum) {
				return;
			}
			delayCaching();
		}
	}
	
	private void delayCaching() {
		ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {

			@Override
			public void run() {
				cacheImpl();
			}
			
		}, m_interstitialViewManager.getCacheInterval() * 1000L);
	}

	private void cacheAgain() {
		int cacheRoundNum = m_interstitialViewManager.getCacheRoundNum();
		// restart only once an ad was cached or all caching rounds are used up
		boolean cacheCondition = m_cached || m_currentAdCacheRoundNum == cacheRoundNum;
		if(false == cacheCondition) {
			return;
		} else {
			cache();
		}
	}
}
