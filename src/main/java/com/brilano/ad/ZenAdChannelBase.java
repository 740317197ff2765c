/*
 * Provides the shared interstitial behaviour for ad channels that keep their ads in an
 * InterstitialViewManager. Readiness checks, showing, caching, reloading and cache settings are
 * forwarded to that manager. The channel itself only fetches the controller the manager currently
 * offers. The manager is created in the constructor under a name built from the slot and provider
 * names, so it exists before any other call. Channel name, invalid unit id and controller
 * insertion are fallbacks that log a warning and return defaults, and banner and orientation calls
 * do nothing.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

// store the common/base code of zen ad channels
public class ZenAdChannelBase
    extends ZenSDKAdChannel
    implements ZenInitInterstitialAdsProtocol
{
    private final String TAG = "ZenAdChannelBase";
    protected final boolean m_loadOnce;
    /**
     * Slot name used as a prefix of the manager's name and as a filter on unit ids reported by
     * onShowAdFailed.
     */
    protected final String m_slotName;
    protected InterstitialViewManager m_interstitialViewManager = null;

    public ZenAdChannelBase(String zenAdSlotName, String adProviderName, boolean loadOnce) {
        m_slotName = zenAdSlotName;
        // m_slotName must already be assigned here, because getChannelNameImpl reads it to form
        // the manager's name.
        m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(adProviderName));
        m_loadOnce = loadOnce;
    }

    /**
     * Fallback that logs a warning and returns the shared invalid unit id; onShowAdFailed hands
     * this id to the manager.
     */
    public String getInvalidAdUnitId() {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    /**
     * Fallback that logs a warning and returns the base channel name, which is also used as the
     * log tag in showAd and showAdWhenReady.
     */
    public String getChannelName() {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    public boolean isAdReady() {
        InterstitialViewController c = m_interstitialViewManager.getController();
        // no controller available -- "not loaded" case
        if (c == null)
            return false;

        return c.isReady();
    }

    /**
     * Shows through the manager's current controller; when there is none the call only logs, and
     * no result is reported to any listener.
     */
    public void showAd(int adShowFlag) {
        ZenLog.print(getChannelName(), "showAd with flag (" + adShowFlag + ")");
        InterstitialViewController c = m_interstitialViewManager.getController();
        if (c == null) {
            ZenLog.print(getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
            return;
        }

        c.showInterstitial(adShowFlag);
    }

    public void showAdWhenReady(int adShowFlag) {
        ZenLog.print(getChannelName(), "showAdWhenReady with flag (" + adShowFlag + ")");
        InterstitialViewController c = m_interstitialViewManager.getController();
        // No controller: the manager records the show request and its flag, ZEN_AD_NOT_READY is
        // reported at once, and the request is then passed to the manager as a display failure.
        if (c == null) {
            m_interstitialViewManager.setHasAdShownWhenReady();
            m_interstitialViewManager.setFlag(adShowFlag);
            Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_interstitialViewManager.onAdFailedToDisplay(ZenConstants.getInvalidAdmobUnitId(), adShowFlag);
            return;
        }

        c.showInterstitial(adShowFlag);
    }

    /**
     * Cross-promotion is not supported, so every request is answered at once with a show failure,
     * both through Notify_OnAdFinished and through the interstitial listener.
     */
    public void showCrossPromoteAd(int adShowFlag) {
        Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), adShowFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmob(), adShowFlag);
    }

    public void loadAd() {
        m_interstitialViewManager.cache();
    }

    public boolean isCrossPromoteSupported() {
        return false;
    }

    public void reloadAd() {
        m_interstitialViewManager.recache();
    }

    public void onShowAdFailed(int adShowFlag) {
        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), adShowFlag);
    }

    public void onShowAdFailed(String adUnitId, int adShowFlag) {
        // A null slot or unit id drops the failure. An empty slot name accepts any unit id;
        // otherwise the id must equal the slot name. For example, slot "main" forwards "main" but
        // drops "side".
        if (m_slotName == null || adUnitId == null) {
            return;
        }

        if (!m_slotName.isEmpty() && !m_slotName.equals(adUnitId)) {
            return;
        }

        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), adShowFlag);
    }

    public HashMap<String,ZenShowAdProtocal> getLoadedAdUnits() {
        return m_interstitialViewManager.getLoadedUnitIds();
    }

    public void reloadOutOfDateAds(int validInSeconds) {
        m_interstitialViewManager.reloadOutOfDateAds(validInSeconds);
    }

    public void setInterstitialAdCacheStrategy(int strategyId) {
        // The numeric id is mapped to an AD_CACHE_STRATEGY constant before the manager stores it.
        AD_CACHE_STRATEGY strategy = AD_CACHE_STRATEGY.valueOf(strategyId);
        m_interstitialViewManager.setStrategy(strategy);
    }

    public void onOrientationChanged() {
        return;
    }

    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.insertInterstitialController should be implemented in the derived class.");
    }

    public void setInterstitialAdCacheConfigs(int cacheInterval, int defaultRetryCacheCount) {
        // The manager takes the retry count first and the interval second, which is the reverse of
        // this method's parameter order.
        m_interstitialViewManager.setCacheConfigs(defaultRetryCacheCount, cacheInterval);
    }

    public void setBannerPosition (int position) {
        return;
    }

    public void showBannerAd(boolean landscape, boolean portrait) {
        return;
    }

    public void hideBannerAd() {
        return;
    }

    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    public boolean isBannerAdReady() {
        return false;
    }

    public void setBannerAnimationInterval(int value) {
        return;
    }

    protected InterstitialViewManager getInterstitialViewManager() {
        return m_interstitialViewManager;
    }
    protected void insertInterstitialViewManager(InterstitialViewController controller, int priority) {
        // Adds a controller to the manager at the given priority.
        m_interstitialViewManager.insertItem(controller, priority);
    }

    //-------------------------------------------------

    protected final String getChannelNameImpl(String adProviderName) {
        // Builds the manager name: slot "main" with provider "p" gives "main_p", while a null or
        // empty slot gives just "p".
        if (m_slotName == null || m_slotName.isEmpty())
            return adProviderName;

        return m_slotName + "_" + adProviderName;
    }

}
