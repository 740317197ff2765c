package com.brilano.ad;

import android.app.Activity;

import com.brilano.ad.loading.fbnative.ZenFbNativeLoadingAd;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;

/**
 * Knows the ad channels the game has made and the loading-screen ad, and passes orientation
 * changes on to them.
 */
public class ZenAdManager
{
    private static ZenAdManager s_instance = null;

    private final ArrayList<ZenSDKAdChannel> m_adChannels = new ArrayList<ZenSDKAdChannel>();
    private ZenFbNativeLoadingAd m_fbNativeLoadingAd = null;
    // "sdk", "callback" or "both": whom AdmobInterstitialViewController.isReady asks
    private String m_isReadyFrom = "both";

    public static synchronized ZenAdManager getInstance() {
        if (s_instance == null) {
            s_instance = new ZenAdManager();
        }
        return s_instance;
    }

    /**
     * No ad may cover the loading-screen ad while it is up.
     */
    public static boolean CanShowAdImmediately() {
        return getInstance().m_fbNativeLoadingAd == null;
    }

    public String getIsReadyFrom() {
        return m_isReadyFrom;
    }

    public void setIsReadyFrom(String isReadyFrom) {
        m_isReadyFrom = isReadyFrom;
    }

    void addAdChannel(ZenSDKAdChannel adChannel) {
        m_adChannels.add(adChannel);
    }

    public void onOrientationChanged() {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.onOrientationChanged();
        }
        if (m_fbNativeLoadingAd != null) {
            m_fbNativeLoadingAd.onOrientationChanged();
        }
    }

    /**
     * Starts the loading-screen ad, which stays up until the game has loaded and its time is over.
     */
    public void showFbNativeLoadingAd(final Activity activity, final String placementId, final String skipText, final int duration, final boolean needLoadAd) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_fbNativeLoadingAd = new ZenFbNativeLoadingAd(activity, placementId, skipText, duration, needLoadAd);
            }
        });
    }

    public void onGameLoadingDone() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_fbNativeLoadingAd != null) {
                    m_fbNativeLoadingAd.onLoadingDone();
                }
            }
        });
    }

    public void destroyFbNativeLoadingAd() {
        m_fbNativeLoadingAd = null;
    }
}
