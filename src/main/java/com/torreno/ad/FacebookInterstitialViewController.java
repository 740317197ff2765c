/*
 * Adapts an Audience Network interstitial for one placement to InterstitialViewControllerBase: the
 * base calls cacheInterstitialImpl and showImpl, and the ad's listener callbacks become the base's
 * load, failure, click and dismiss notices.
 */
package com.torreno.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brilano.ad.InterstitialViewManager;

public class FacebookInterstitialViewController extends InterstitialViewControllerBase
    implements InterstitialAdListener
{
  private String m_placementId = null;
  private InterstitialAd m_interstitialAd = null;

  public FacebookInterstitialViewController(Context context, String placementId,
                                            int delayToNextCache,
                                            int tryCacheTimes,
                                            InterstitialViewManager interstitialViewManager,
                                            boolean loadOnce
                                            ) {
    super( delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager );

    m_placementId = placementId;

    m_interstitialAd = new InterstitialAd(context, placementId);
    m_interstitialAd.setAdListener(this);
  }

  @Override
  public void cacheInterstitialImpl() {
    m_interstitialAd.loadAd();
  }

  @Override
  public void showImpl() {
    try {
      // A failure to show is only printed; the base gets no callback for it.
      m_interstitialAd.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getAdUnitId() {
    return m_placementId;
  }

  /**
   * Display and impression events are not passed on to the base.
   */
  @Override
  public void onInterstitialDisplayed(Ad ad) {
  }

  @Override
  public void onInterstitialDismissed(Ad ad) {
    super.interstitialDidDismiss();
  }

  @Override
  public void onError(Ad ad, AdError adError) {
    // Every error reaches the base as a load failure, carrying the SDK's message text.
    super.interstitialFailedToLoad(adError.getErrorMessage());
  }

  @Override
  public void onAdLoaded(Ad ad) {
    super.interstitialDidLoad();
  }

  @Override
  public void onAdClicked(Ad ad) {
    super.interstitialDidClick();
  }

  @Override
  public void onLoggingImpression(Ad ad) {
  }
}
