package com.brilano.ad;

import java.util.ArrayList;

/**
 * What an ad screen (FacebookNativeAdView, OneFacebookNativeAdView) asks of the one that opened it.
 */
public interface FacebookNativeAdViewListener {
    ArrayList<FacebookNativeAdData> getNativeAdData();

    void onViewClosed();

    void unsetFlag();
}
