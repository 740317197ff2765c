package com.torreno.ad;

import android.content.Context;

/**
 * How the game sets up a channel's interstitial units.
 */
public interface ZenInitInterstitialAdsProtocol {
  void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority);

  void setInterstitialAdCacheStrategy(int strategyId);

  void setInterstitialAdCacheConfigs(int cacheInterval, int defaultRetryCacheCount);
}
