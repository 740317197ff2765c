/*
 * Interstitial and banner ad channel for AdMob. Interstitial units become controllers that are
 * inserted into the interstitial view manager held by the base class. Banner units go to this
 * class's own banner manager, which also handles every banner call. An orientation change updates
 * the banners and then reloads ads through the base class.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.torreno.ad.AdmobBannerViewController;
import com.torreno.ad.AdmobInterstitialViewController;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAdMob extends ZenAdChannelBase implements ZenInsertBannerControllerProtocol
{
    private AdMobBannerViewManager m_admobBannerViewManager = new AdMobBannerViewManager();
    /**
     * Used for interstitial units inserted through the five-argument method; false unless the
     * configuring constructor sets it.
     */
    private boolean m_isInTestMode = false;

    public ZenAdChannelAdMob() {
        // No configuration URL and test mode off.
        super("", ZenConstants.getAdChannelNameAdmob(), false);
    }

    public ZenAdChannelAdMob(String urlOfCfg, boolean isInTestMode) {
        super(urlOfCfg, ZenConstants.getAdChannelNameAdmob(), false);
        m_isInTestMode = isInTestMode;
    }

    /**
     * Delegates with the channel's test mode.
     */
    @Override
    public void insertInterstitialController(Context context, String adUnitId, final int delayToNextCache, final int tryCacheTimes, final int priority) {
        insertInterstitialController(context, adUnitId, delayToNextCache, tryCacheTimes, priority, m_isInTestMode);
    }

    /**
     * The new controller is given the base class's interstitial view manager, which it uses for
     * its callbacks, and the base class's m_loadOnce; delayToNextCache and tryCacheTimes are
     * passed through unchanged.
     */
    public void insertInterstitialController(Context context, String adUnitId, final int delayToNextCache, final int tryCacheTimes, final int priority, boolean isInTestMode) {
        ZenLog.print(getChannelName(), "admob interstitial unit [" + adUnitId + "] (delayToNextCache [" + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes
                + "]) with the priority " + priority + " is inserted.");

        super.insertInterstitialViewManager(new AdmobInterstitialViewController(context, adUnitId, delayToNextCache, tryCacheTimes, super.getInterstitialViewManager(), isInTestMode, m_loadOnce), priority);
    }

    @Override
    public void insertBannerController(Activity activity, String adUnitId, final int priority) {
        ZenLog.print(getChannelName(), "admob banner unit [" + adUnitId + "] with the priority " + priority + " is inserted.");
        // Banner controllers report to this channel's banner manager, not to the interstitial
        // manager.
        AdmobBannerViewController controller = new AdmobBannerViewController(activity, adUnitId, m_admobBannerViewManager);
        m_admobBannerViewManager.insertItem(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdmobUnitId();
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
    }

    @Override
    public boolean isBannerAdReady()
    {
        return m_admobBannerViewManager.isBannerAdReady();
    }

    @Override
    public void showBannerAd(boolean landscape, boolean portrait)
    {
        m_admobBannerViewManager.showBanner(landscape, portrait);
    }

    @Override
    public void hideBannerAd()
    {
        m_admobBannerViewManager.hideBanner();
    }

    @Override
    public void setBannerAnimationInterval(int interval)
    {
        m_admobBannerViewManager.setBannerAnimationInterval(interval);
    }

    @Override
    public void setBannerPosition(int position)
    {
        m_admobBannerViewManager.setBannerPosition(position);
    }

    @Override
    public int[] queryBannerAdStateByChannel()
    {
        return m_admobBannerViewManager.queryBannerAdStateByChannel();
    }

    @Override
    public void onOrientationChanged()
    {
        // The banners are handled before reloadAd, so banner layout follows the new orientation
        // first.
        m_admobBannerViewManager.onOrientationChanged();

        reloadAd();
    }
}
