package com.brilano.ad;

/**
 * Every unit in turn until all of them have been tried, as the once-round strategy does.
 * InterstitialViewManager.setStrategy doesn't select it.
 */
class AdCacheSyncUntilAllDoneStrategy extends AdCacheSynchronouslyOnceRoundStrategy {
	public AdCacheSyncUntilAllDoneStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
}
