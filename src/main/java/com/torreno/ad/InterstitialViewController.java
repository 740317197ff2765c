package com.torreno.ad;

/**
 * One interstitial ad unit, as InterstitialViewManager, its cache strategies and the ad channels
 * drive it.
 */
public interface InterstitialViewController extends ZenShowAdProtocal {
  boolean isReady();

  boolean isInStateInitial();

  boolean isInStateLoading();

  String getAdUnitId();

  String getAdChannelName();

  void cacheInterstitial();

  void showInterstitial(int adShowFlag);

  void reset();

  void reloadOutOfDateAds(int validInSeconds);
}
