package com.brilano.ad;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.torreno.ad.ZenShowAdProtocal;

import java.util.HashMap;

/**
 * What the game can ask of every ad channel. A channel that is made is known to ZenAdManager, which
 * passes orientation changes on to it.
 */
public abstract class ZenSDKAdChannel
{
    protected ZenSDKAdChannel() {
        ZenAdManager.getInstance().addAdChannel(this);
    }

    public abstract String getChannelName();

    public abstract String getInvalidAdUnitId();

    public abstract boolean isAdReady();

    public abstract void showAd(int adShowFlag);

    public abstract void showAdWhenReady(int adShowFlag);

    public abstract void showCrossPromoteAd(int adShowFlag);

    public abstract boolean isCrossPromoteSupported();

    public abstract void loadAd();

    public abstract void reloadAd();

    public abstract void onShowAdFailed(int adShowFlag);

    public abstract void onShowAdFailed(String adUnitId, int adShowFlag);

    public abstract HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();

    public abstract void reloadOutOfDateAds(int validInSeconds);

    public abstract void onOrientationChanged();

    public abstract void showBannerAd(boolean landscape, boolean portrait);

    public abstract void hideBannerAd();

    public abstract void setBannerPosition(int position);

    public abstract void setBannerAnimationInterval(int interval);

    public abstract int[] queryBannerAdStateByChannel();

    public abstract boolean isBannerAdReady();

    /**
     * Tells the game how a show request ended; the engine's native library receives the call.
     */
    public static native void Notify_OnAdFinished(String adChannelName, int adShowFlag, ZEN_AD_SHOW_RESULTS result);
}
