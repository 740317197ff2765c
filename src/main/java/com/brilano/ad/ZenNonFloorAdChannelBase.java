/*
 * The unit's state moves from initial to loading in loadAd, to loaded in onAdLoadedImpl, to
 * showing in showAd, and back to initial in onClosedImpl; a failed load also returns it to
 * initial. Every guard here reads that one state, so the subclass must report each network
 * callback through the matching Impl method, or the unit stays stuck in loading or showing. The
 * show flag travels in m_flag from the request to the close or failure report, and is then reset
 * to the invalid flag.
 */
package com.brilano.ad;

import android.app.Activity;

import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;

import java.util.HashMap;

/**
 * A channel over one ad unit, with no priority list or cache strategy. The subclass loads and
 * shows the ad of its network, and reports the network's callbacks through onAdLoadedImpl,
 * onLoadFailedImpl, onClosedImpl and onClickAdImpl. The unit loads again after each show, and
 * after a failure once the default cache interval has passed.
 */
public abstract class ZenNonFloorAdChannelBase
    extends ZenSDKAdChannel
    implements ZenShowAdProtocal
{
    /**
     * The load and the show run on this activity's UI thread.
     */
    private final Activity m_activity;
    private AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;
    /**
     * Holds the flag of the current or pending show until its result is reported; getInvalidAdFlag
     * marks that none is held.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    /**
     * Set by showAdWhenReady when no ad is ready; the next onAdLoadedImpl uses it once and clears
     * it.
     */
    private boolean m_isShowWhenReady = false;
    /**
     * The load time reported to the game is end minus start; the end time alone gives the ad's age
     * in reloadOutOfDateAds.
     */
    private long m_startCacheTimestamp = 0l;
    private long m_endCacheTimestamp = 0l;

    protected ZenNonFloorAdChannelBase(Activity activity) {
        m_activity = activity;
    }

    protected abstract String getAdUnitId();

    protected abstract void showAdImpl();

    protected abstract void loadAdImpl();

    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdUnitId();
    }

    public boolean isAdReady() {
        return m_adState == AD_STATE.AD_STATE_LOADED;
    }

    public void showAd(int adShowFlag) {
        ZenLog.print(getChannelName(), "showAd with flag (" + adShowFlag + ")");
        // A request for an unready ad only logs here; the state and the flag stay as they were.
        if (!isAdReady()) {
            ZenLog.print(getChannelName(), "[" + getAdUnitId() + "] the ad is not ready.");
            return;
        }

        // The state becomes showing before showAdImpl is posted, so a second showAd that comes in
        // meanwhile finds the ad not ready and is refused.
        m_adState = AD_STATE.AD_STATE_SHOWING;
        m_flag = adShowFlag;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdImpl();
            }
        });
    }

    public void doShowAd(int adShowFlag) {
        showAd(adShowFlag);
    }

    public void showAdWhenReady(int adShowFlag) {
        // The game hears at once that no ad is ready, and the request waits for the next load; if
        // a load is already running, loadAd does nothing and that load serves the request.
        if (!isAdReady()) {
            m_flag = adShowFlag;
            m_isShowWhenReady = true;
            Notify_OnAdFinished(getChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            loadAd();
            return;
        }

        // The flag is cleared so that a later load does not show a second ad.
        m_isShowWhenReady = false;
        showAd(adShowFlag);
    }

    public void showCrossPromoteAd(int adShowFlag) {
        // Cross-promotion is not supported, so the request is reported as failed both to the
        // engine and to the listener.
        Notify_OnAdFinished(getChannelName(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), adShowFlag);
    }

    public boolean isCrossPromoteSupported() {
        return false;
    }

    /**
     * Only a unit in the initial state starts loading.
     */
    public void loadAd() {
        if (m_adState != AD_STATE.AD_STATE_INITIAL) {
            return;
        }

        // The state is set before the load is posted, so repeat calls made during the load return
        // at the guard above.
        m_adState = AD_STATE.AD_STATE_LOADING;
        m_startCacheTimestamp = System.currentTimeMillis();
        ZenInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdImpl();
            }
        });
    }

    public void reloadAd() {
        // Forcing the initial state lets loadAd start even when the unit is loaded or showing.
        m_adState = AD_STATE.AD_STATE_INITIAL;
        loadAd();
    }

    public void onShowAdFailed(int adShowFlag) {
        // Both overloads only call loadAd, which acts only in the initial state; a unit that is
        // loaded or showing is left as it is.
        loadAd();
    }

    public void onShowAdFailed(String adUnitId, int adShowFlag) {
        loadAd();
    }

    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        // The map has one entry, keyed by this unit's id, when the ad is loaded, and is empty
        // otherwise.
        HashMap<String, ZenShowAdProtocal> adUnits = new HashMap<String, ZenShowAdProtocal>();
        if (isAdReady()) {
            adUnits.put(getAdUnitId(), this);
        }
        return adUnits;
    }

    public void reloadOutOfDateAds(int validInSeconds) {
        // Example: an ad loaded 90000 ms ago with validInSeconds 60 gives 90 > 60, so it reloads;
        // at exactly 60000 ms the integer division gives 60 <= 60 and the ad is kept.
        int millisecondsSinceLoaded = (int) (System.currentTimeMillis() - m_endCacheTimestamp);
        if (!isAdReady() || millisecondsSinceLoaded / 1000 <= validInSeconds) {
            return;
        }

        // The reload starts before the game is told how old the dropped ad was.
        reloadAd();
        ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), millisecondsSinceLoaded);
    }

    public void onOrientationChanged() {
    }

    /**
     * The banner calls do nothing in this channel; queryBannerAdStateByChannel returns null and
     * isBannerAdReady returns false.
     */
    public void showBannerAd(boolean landscape, boolean portrait) {
    }

    public void hideBannerAd() {
    }

    public void setBannerPosition(int position) {
    }

    public void setBannerAnimationInterval(int interval) {
    }

    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    public boolean isBannerAdReady() {
        return false;
    }

    //-------------------------------------------------

    /**
     * A show that showAdWhenReady asked for is served now, unless the manager forbids it.
     */
    protected void onAdLoadedImpl() {
        m_adState = AD_STATE.AD_STATE_LOADED;
        // Example: a load started at 1000 ms and ended at 3500 ms reports 2500 ms.
        m_endCacheTimestamp = System.currentTimeMillis();
        ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), (int) (m_endCacheTimestamp - m_startCacheTimestamp));

        if (!m_isShowWhenReady) {
            return;
        }
        m_isShowWhenReady = false;
        // While the loading-screen ad is up, the waiting request fails and its flag is dropped,
        // but the ad stays loaded for a later show.
        if (!ZenAdManager.CanShowAdImmediately()) {
            Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
            m_flag = ZenConstants.getInvalidAdFlag();
            return;
        }
        // The state is now loaded, so showAd passes its guard and shows with the remembered flag.
        showAd(m_flag);
    }

    protected void onLoadFailedImpl(String error) {
        // Going back to initial lets the delayed loadAd start; this class retries every default
        // cache interval and sets no limit on the number of tries.
        m_adState = AD_STATE.AD_STATE_INITIAL;
        ZenLog.print(getChannelName(), "[" + getAdUnitId() + "] failed to load (error: " + error + ")");
        ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), error);
        // If another call has started a load before the delay ends, this loadAd finds the loading
        // state and does nothing.
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, ZenConstants.getDefaultValueCacheInterval() * 1000L);
    }

    protected void onClosedImpl() {
        // The state goes back to initial before loadAd, or the reload after the close would be
        // refused.
        m_adState = AD_STATE.AD_STATE_INITIAL;
        ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, getAdUnitId(), null);
        Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
        // The flag is reset only after both reports have used it.
        m_flag = ZenConstants.getInvalidAdFlag();
        loadAd();
    }

    protected void onClickAdImpl() {
        ZenInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId());
    }
}
