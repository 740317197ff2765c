/*
 * Acts as an AdMob custom-event interstitial that loads one or more Audience Network native ads
 * and shows them in a separate activity. requestInterstitialAd starts one NativeAd per placement
 * id, each with its own listener that holds its index into the parallel arrays. AdMob is told the
 * ad was received only once every placement has loaded, and is told of failure once, on the first
 * error. showInterstitial launches the single-ad or multi-ad view activity, which reads the loaded
 * ads through getNativeAdData and later destroys them one by one; the last destroy reports the
 * screen dismissed.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.brilano.ad.FacebookNativeAdData;
import com.brilano.ad.FacebookNativeAdPlacementListener;
import com.brilano.ad.FacebookNativeAdView;
import com.brilano.ad.FacebookNativeAdViewListener;
import com.brilano.ad.OneFacebookNativeAdView;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

/* Facebook Native Ad를 Admob 연동시키기 위해 CustomEvent를 구현한다 */

public class FacebookNativeAdmobCustomEventInterstitial implements CustomEventInterstitial, FacebookNativeAdViewListener {
  private final static String TAG = "FacebookNativeAdmobCustomEventInterstitial";

  private String[] m_placementIds = null;
  /**
   * Length of every parallel array below; element i of each belongs to placement i.
   */
  private int m_adNum;

  private NativeAd[] m_nativeAds = null;
  private FacebookNativeAdListenerForAdmobCustomEvent[] m_nativeAdListeners = null;

  private boolean[] m_nativeAdsLoaded = null;
  private boolean[] m_nativeAdsDestroyed = null;

  private CustomEventInterstitialListener m_listener = null;
  private boolean m_failedToLoad = false;

  private Activity m_activity = null;

  public FacebookNativeAdmobCustomEventInterstitial() {}

  // placementIdString holds one or more placement ids separated by ':'
  @Override
  public void requestInterstitialAd(CustomEventInterstitialListener listener,
                                    Activity activity,
                                    String label,
                                    String placementIdString,
                                    MediationAdRequest mediationAdRequest,
                                    Object customEventExtra)
  {
    m_activity = activity;

    m_listener = listener;

    // E.g. 'a : b' splits into two ids that the loop trims to 'a' and 'b', giving two loads at
    // once.
    m_placementIds = placementIdString.split(":");
    m_adNum = m_placementIds.length;

    m_nativeAds = new NativeAd[m_adNum];
    m_nativeAdListeners = new FacebookNativeAdListenerForAdmobCustomEvent[m_adNum];

    m_nativeAdsLoaded = new boolean[m_adNum];
    m_nativeAdsDestroyed = new boolean[m_adNum];

    for (int i = 0; i < m_adNum; i++) {
      m_nativeAdsLoaded[i] = false;
      m_nativeAdsDestroyed[i] = false;

      m_placementIds[i] = m_placementIds[i].trim();
      m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdmobCustomEvent(i);
      m_nativeAds[i] = new NativeAd(m_activity, m_placementIds[i]);
      m_nativeAds[i].setAdListener(m_nativeAdListeners[i]);
      m_nativeAds[i].loadAd();
    }

    // Reset on each request, so a new request can report a failure again.
    m_failedToLoad = false;
  }

  @Override
  public void showInterstitial() {
    ZenLog.print( TAG, "the facebook native ad (admob) will display." );

    // onPresentScreen is reported before the view activity is started.
    m_listener.onPresentScreen();

    Intent intent;
    // The view activity gets this object through a static setListener call, since the Intent
    // carries no object reference.
    if (m_adNum == 1) {
      OneFacebookNativeAdView.setListener(this);
      intent = new Intent(m_activity, OneFacebookNativeAdView.class);
    } else {
      FacebookNativeAdView.setListener(this);
      intent = new Intent(m_activity, FacebookNativeAdView.class);
    }

    m_activity.startActivity(intent);
  }

  @Override
  public void destroy() {
  }

  /* external methods */

  @Override
  public ArrayList<FacebookNativeAdData> getNativeAdData() {
    // Only loaded ads are included, in placement order, so the list can be shorter than m_adNum.
    ArrayList<FacebookNativeAdData> facebookNativeAdDataList = new ArrayList<FacebookNativeAdData>();

    for (int i = 0; i < m_adNum; i++) {
      if (m_nativeAdsLoaded[i]) {
        facebookNativeAdDataList.add(new FacebookNativeAdData( m_nativeAdListeners[i],
                                                               m_nativeAds[i],
                                                               0 /* dummy number */));
      }
    }

    return facebookNativeAdDataList;
  }

  @Override
  public void onViewClosed() {
  }

  @Override
  public void unsetFlag() {
  }

  /* callback classes */

  /* FacebookNativeAdListenerForAdmobCustomEvent, inner class */

  private final class FacebookNativeAdListenerForAdmobCustomEvent implements AdListener, FacebookNativeAdPlacementListener {
    private int m_adIndex = 0;

    public FacebookNativeAdListenerForAdmobCustomEvent(int adIndex) {
      m_adIndex = adIndex;
    }

    /* AdListener callbacks */

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
      ZenLog.print( TAG, "[" + m_placementIds[m_adIndex] + "] succeeded in loading native ad" );

      m_nativeAdsLoaded[m_adIndex] = true;

      // With two placements, the first success leaves this false; the second makes it true and
      // fires onReceivedAd.
      boolean allAdLoaded = true;
      for (int i = 0; i < m_adNum; i++) {
        allAdLoaded = allAdLoaded && m_nativeAdsLoaded[i];
      }

      if (allAdLoaded) {
        m_listener.onReceivedAd();
      }
    }

    @Override
    public void onError(Ad ad, AdError error) {
      ZenLog.print( TAG, "[" + m_placementIds[m_adIndex] + "] failed to load native ad" + " (Error: " + error.getErrorMessage() + ")" );

      // Only the first error reaches AdMob; the failed slot is not marked loaded, which keeps the
      // all-loaded check false.
      if (!m_failedToLoad) {
        m_failedToLoad = true;
        m_listener.onFailedToReceiveAd();
      }
    }

    @Override
    public void onAdClicked(Ad ad) {
      ZenLog.print( TAG, "[" + m_placementIds[m_adIndex] + "] onAdClicked is called" );

      // A click on any placement is reported as leaving the application.
      m_listener.onLeaveApplication();
    }

    /* FacebookNativeAdPlacementListener callbacks */

    @Override
    public void destroy() {
      ZenLog.print( TAG, "[" + m_placementIds[m_adIndex] + "] native ad is destroyed" );

      // onDismissScreen fires once every placement is marked destroyed; destroying the same index
      // twice counts only once.
      m_nativeAdsDestroyed[m_adIndex] = true;

      boolean allAdDestroyed = true;
      for (int i = 0; i < m_adNum; i++) {
        allAdDestroyed = allAdDestroyed && m_nativeAdsDestroyed[i];
      }

      if (allAdDestroyed) {
        m_listener.onDismissScreen();
      }
    }
  }
}
