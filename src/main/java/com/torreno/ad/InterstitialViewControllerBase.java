/*
 * The unit's state moves from initial to loading in cacheInterstitial, to loaded in
 * interstitialDidLoad, to showing in showInterstitial, and back to initial in
 * interstitialDidDismiss; a failed load also returns it to initial. Each step is reported to the
 * manager (onCacheStarted, onCacheSucceeded, onCacheFailed, onAdDisplayed, onAdFailedToDisplay),
 * so the manager's cache strategy can choose what loads next. The retries for a run of failed
 * loads are bounded by tryCacheTimes and spaced delayToNextCache seconds apart. A pending
 * showAdWhenReady request is held on the manager rather than on the unit, so any unit that loads
 * can serve it.
 */
package com.torreno.ad;

import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.AdListener;

/**
 * The caching and showing that every interstitial unit shares. A subclass loads and shows the ad
 * of its network and reports the network's callbacks through interstitialDidLoad,
 * interstitialFailedToLoad, interstitialDidDismiss and interstitialDidClick; the state they drive
 * goes on to the manager.
 */
public abstract class InterstitialViewControllerBase extends AdListener
    implements InterstitialViewController {
  private static final String TAG = "InterstitialViewControllerBase";

  protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

  /**
   * The seconds to wait after a failed load before this unit tries again.
   */
  private final int m_delayToNextCache;
  /**
   * Example: with 3, the unit loads, fails (1 < 3, retry), fails (2 < 3, retry), and fails again
   * (3 < 3 is false), so it stops.
   */
  private final int m_tryCacheTimes;
  private final boolean m_loadOnce;
  private final InterstitialViewManager m_interstitialViewManager;

  /**
   * Counts the loads started since the last success or reset; it goes up in cacheInterstitial.
   */
  private int m_currentTryCacheTimes = 0;
  private long m_startCacheTimestamp = 0l;
  private long m_endCacheTimestamp = 0l;
  /**
   * Holds the show flag from showInterstitial until the dismissal passes it to the manager.
   */
  private int m_adShowFlag = ZenConstants.getInvalidAdFlag();

  protected InterstitialViewControllerBase(int delayToNextCache, int tryCacheTimes, boolean loadOnce,
                                           InterstitialViewManager interstitialViewManager) {
    m_delayToNextCache = delayToNextCache;
    m_tryCacheTimes = tryCacheTimes;
    m_loadOnce = loadOnce;
    m_interstitialViewManager = interstitialViewManager;
  }

  public abstract void cacheInterstitialImpl();

  public abstract void showImpl();

  @Override
  public boolean isReady() {
    return m_adState == AD_STATE.AD_STATE_LOADED;
  }

  @Override
  public boolean isInStateInitial() {
    return m_adState == AD_STATE.AD_STATE_INITIAL;
  }

  @Override
  public boolean isInStateLoading() {
    return m_adState == AD_STATE.AD_STATE_LOADING;
  }

  @Override
  public String getAdChannelName() {
    // The name comes from the manager, so every unit of one manager reports under the same channel
    // name.
    return m_interstitialViewManager.getAdChannelName();
  }

  /**
   * Only a unit in the initial state starts loading; the load itself runs on the UI thread.
   */
  @Override
  public void cacheInterstitial() {
    // The guard makes duplicate calls, whether from a strategy or from a retry timer, start only
    // one load.
    if (!isInStateInitial()) {
      return;
    }

    m_adState = AD_STATE.AD_STATE_LOADING;
    // The counter rises when a load starts, so by the time interstitialFailedToLoad checks it, the
    // count includes the load that just failed.
    m_currentTryCacheTimes++;
    m_startCacheTimestamp = System.currentTimeMillis();
    // The manager hears about the start before the network load is posted.
    m_interstitialViewManager.onCacheStarted(getAdUnitId());
    ZenSDK.AsyncRunOnUiThread(new Runnable() {
      @Override
      public void run() {
        cacheInterstitialImpl();
      }
    });
  }

  @Override
  public void showInterstitial(int adShowFlag) {
    // An unready unit fails the request everywhere: the engine, the listener and the manager each
    // get the flag.
    if (!isReady()) {
      ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] is not ready to show.");
      ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
      ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), adShowFlag);
      m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), adShowFlag);
      return;
    }

    // The state becomes showing before showImpl is posted, so a second request that comes in
    // meanwhile finds the unit not ready.
    m_adState = AD_STATE.AD_STATE_SHOWING;
    m_adShowFlag = adShowFlag;
    ZenSDK.AsyncRunOnUiThread(new Runnable() {
      @Override
      public void run() {
        showImpl();
      }
    });
  }

  @Override
  public void doShowAd(int adShowFlag) {
    showInterstitial(adShowFlag);
  }

  @Override
  public void reset() {
    // Clearing the counter gives the unit its full number of tries again; a retry already posted
    // still runs and, finding the initial state, starts a load.
    m_adState = AD_STATE.AD_STATE_INITIAL;
    m_currentTryCacheTimes = 0;
    m_endCacheTimestamp = 0l;
  }

  @Override
  public void reloadOutOfDateAds(int validInSeconds) {
    // Example: loaded 90000 ms ago with validInSeconds 60 gives 90 > 60, so the ad reloads; at
    // exactly 60000 ms, 60 <= 60 keeps it.
    int millisecondsSinceLoaded = (int) (System.currentTimeMillis() - m_endCacheTimestamp);
    if (m_adState != AD_STATE.AD_STATE_LOADED || millisecondsSinceLoaded / 1000 <= validInSeconds) {
      return;
    }

    // reset must come first, because cacheInterstitial returns at once for a unit that is still in
    // the loaded state.
    reset();
    cacheInterstitial();
    ZenAdUtils.onReloadOutOfDateAds(getAdChannelName(), getAdUnitId(), millisecondsSinceLoaded);
  }

  /**
   * A request that showAdWhenReady left on the manager is served by the first unit that loads.
   */
  protected void interstitialDidLoad() {
    m_adState = AD_STATE.AD_STATE_LOADED;
    // A success clears the failure count, so the next run of failures gets all its tries.
    m_currentTryCacheTimes = 0;
    m_endCacheTimestamp = System.currentTimeMillis();
    // Example: a load started at 1000 ms and ended at 3500 ms reports 2500 ms.
    m_interstitialViewManager.onCacheSucceeded(getAdUnitId(), (int) (m_endCacheTimestamp - m_startCacheTimestamp));

    // The pending request and its flag are cleared before the show, so only the first unit that
    // loads serves the request.
    if (!m_interstitialViewManager.getHasAdShownWhenReady()) {
      return;
    }
    int adShowFlag = m_interstitialViewManager.getFlag();
    m_interstitialViewManager.unsetHasAdShownWhenReady();
    m_interstitialViewManager.unsetFlag();
    // While the loading-screen ad is up, the request fails, but this unit stays loaded for a later
    // show.
    if (!ZenAdManager.CanShowAdImmediately()) {
      ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
      ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), adShowFlag);
      return;
    }
    ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] Ad is shown when it's ready.");
    showInterstitial(adShowFlag);
  }

  /**
   * The unit goes back to the initial state and, while it has tries left, loads again after
   * delayToNextCache seconds.
   */
  protected void interstitialFailedToLoad(String error) {
    // The unit returns to initial before the manager hears of the failure, so a strategy that
    // reacts to the failure sees the unit as loadable.
    m_adState = AD_STATE.AD_STATE_INITIAL;
    m_interstitialViewManager.onCacheFailed(getAdUnitId(), error);

    ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] failed to load (error: " + error + "), try " + m_currentTryCacheTimes + " of " + m_tryCacheTimes + ".");
    // The check is against the loads counted in cacheInterstitial, so tryCacheTimes caps the total
    // number of loads in a run of failures, counting the first one.
    if (m_currentTryCacheTimes < m_tryCacheTimes) {
      ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
        @Override
        public void run() {
          // The retry goes through cacheInterstitial, so it does nothing if some other call has
          // already started a load.
          cacheInterstitial();
        }
      }, m_delayToNextCache * 1000L);
    }
  }

  /**
   * Only the first dismissal of a show counts.
   */
  protected void interstitialDidDismiss() {
    // Only the first dismissal after a show passes this guard; later ones find the state no longer
    // showing.
    if (m_adState != AD_STATE.AD_STATE_SHOWING) {
      return;
    }

    // The state is back to initial before the manager is told, so a strategy that caches on
    // display can load this unit again.
    m_adState = AD_STATE.AD_STATE_INITIAL;
    m_interstitialViewManager.onAdDisplayed(getAdUnitId(), m_adShowFlag);
  }

  protected void interstitialDidClick() {
    ZenInterstitialAdListener.onClickAd(getAdChannelName(), getAdUnitId());
  }
}
