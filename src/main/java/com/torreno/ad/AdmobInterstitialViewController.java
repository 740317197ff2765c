/*
 * Binds an AdMob interstitial to the shared InterstitialViewControllerBase flow. The base calls
 * cacheInterstitialImpl and showImpl here, and the AdMob listener callbacks report load, failure,
 * close and leave-application back to the base. Every request carries the extras held in the
 * static NetworkExtrasBundleMap. isReady combines the AdMob loaded flag with the base's own state,
 * following the mode that the ad manager returns.
 */
package com.torreno.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.types.AD_STATE;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialViewController extends InterstitialViewControllerBase
    implements InterstitialViewController {
  private static final String TAG = "AdmobInterstitial";
  private static final String TAG_IAP_AD = "Iap-Ad";

  private InterstitialAd m_interstitial = null;

  private String m_admobUnitId = null;

  // Network extras added to every ad request
  public static Map<Class<? extends MediationAdapter>, Bundle>
      NetworkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();

  // Init functions
  public AdmobInterstitialViewController(Context context,
                                       String admobUnitId,
                                       int delayToNextCache,
                                       int tryCacheTimes,
                                       InterstitialViewManager interstitialViewManager,
                                       boolean isInTestMode, boolean loadOnce){
    super( delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager );

    m_admobUnitId = admobUnitId;

    // Create an interstitial.
    m_interstitial = new InterstitialAd( context );
    m_interstitial.setAdUnitId( admobUnitId );

    m_interstitial.setAdListener( this );
  }

  @Override
  public boolean isReady() {
    boolean bRet;
    boolean isReadyFromSdk;
    boolean UIThread;

    // The admob sdk can only be asked on the UI thread; elsewhere it is assumed ready
    if  (Looper.myLooper() == Looper.getMainLooper()) {
      isReadyFromSdk = m_interstitial.isLoaded();
      UIThread = true;
    } else {
      isReadyFromSdk = true;
      UIThread = false;
    }

    boolean isReadyFromZensdk = super.isReady();
    ZenLog.print( TAG, getAdChannelName() + ": [" + getAdUnitId() + "] isReady from admob sdk: " + isReadyFromSdk + ", isReady from zensdk: " + isReadyFromZensdk + ", runOnUiThread: " + UIThread );

    // Reachable only on the UI thread, since elsewhere isReadyFromSdk is true. When the base says
    // ready but AdMob has nothing loaded, the base state drops back to initial.
    if (!isReadyFromSdk && isReadyFromZensdk) {
      m_adState = AD_STATE.AD_STATE_INITIAL;
    }

    bRet = isReadyFromZensdk;

    // 'sdk' uses AdMob's flag on the UI thread and the base state elsewhere; 'callback' uses the
    // base; 'both' needs both; any other value keeps the base's answer. E.g. 'both' off the UI
    // thread reduces to the base state.
    String isReadyFrom = ZenAdManager.getInstance().getIsReadyFrom();
    if (isReadyFrom.equals("sdk")) {
      if (UIThread) {
        bRet = isReadyFromSdk;
      } else {
        bRet = isReadyFromZensdk;
      }
    } else if (isReadyFrom.equals("callback")) {
      bRet = isReadyFromZensdk;
    }else if (isReadyFrom.equals("both")) {
      bRet = isReadyFromSdk && isReadyFromZensdk;
    }

    return bRet;
  }


  @Override
  public void cacheInterstitialImpl() {
    // <<<<<< Create an ad request.

    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

    // The map holds one bundle per adapter class, so each adapter gets at most one extras bundle
    // per request.
    for( Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : NetworkExtrasBundleMap.entrySet() ) {
      adRequestBuilder = adRequestBuilder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
    }
    AdRequest adRequest = adRequestBuilder.build();
    // >>>>>> Create an ad request.

    // Request an ad
    m_interstitial.loadAd(adRequest);
  }

  @Override
  public void showImpl() {
    m_interstitial.show();
    // interstitialDidDismiss also runs 30000 ms after show, whether or not onAdClosed has already
    // called it.
    ZenSDK.AsyncRunOnUiThreadDelayed( new Runnable() {
      @Override
      public void run() {
        AdmobInterstitialViewController.this.interstitialDidDismiss();
      }
    }, 30000 );
  }

  @Override
  public void onAdLoaded() {
    boolean isLoaded = m_interstitial.isLoaded();
    ZenLog.print( TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdLoaded] isLoaded: " + isLoaded );
    super.interstitialDidLoad();
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Codes 0 to 3 map to names; any other code is reported as 'unknown error'.
    String errorStrings[] = { "ERROR_CODE_INTERNAL_ERROR",
                              "ERROR_CODE_INVALID_REQUEST",
                              "ERROR_CODE_NETWORK_ERROR",
                              "ERROR_CODE_NO_FILL" };

    String errorStr = "unknown error";
    if (errorCode >= 0 && errorCode < 4) {
      errorStr = errorStrings[errorCode];
    }

    super.interstitialFailedToLoad(errorStr);
  }

  @Override
  public void onAdClosed() {
    super.interstitialDidDismiss();
  }

  /**
   * Leaving the app is what this controller reports as a click.
   */
  @Override
  public void onAdLeftApplication() {
    super.interstitialDidClick();
  }

  @Override
  public String getAdUnitId() {
    return m_admobUnitId;
  }
}
