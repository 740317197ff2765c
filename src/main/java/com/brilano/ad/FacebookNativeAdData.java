package com.brilano.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.facebook.ads.NativeAd;

/**
 * A loaded native ad handed to an ad screen, with the listener of its placement.
 */
public class FacebookNativeAdData {
    private final FacebookNativeAdPlacementListener m_listener;
    private final NativeAd m_nativeAd;
    private final long m_loadTime;

    public FacebookNativeAdData(FacebookNativeAdPlacementListener listener, NativeAd nativeAd, long loadTime) {
        m_listener = listener;
        m_nativeAd = nativeAd;
        m_loadTime = loadTime;
    }

    public FacebookNativeAdPlacementListener getListener() {
        return m_listener;
    }

    /**
     * Shows the ad's texts and images in an ad screen's view and registers the view for clicks.
     */
    public void displayIn(View adView) {
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(m_nativeAd.getAdTitle());
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(m_nativeAd.getAdBody());
        ((TextView) adView.findViewById(R.id.native_ad_cta)).setText(m_nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(m_nativeAd.getAdIcon(), (ImageView) adView.findViewById(R.id.native_ad_icon));
        NativeAd.downloadAndDisplayImage(m_nativeAd.getAdCoverImage(), (ImageView) adView.findViewById(R.id.native_ad_cover));
        m_nativeAd.registerViewForInteraction(adView);
    }
}
