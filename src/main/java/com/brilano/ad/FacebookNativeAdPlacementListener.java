package com.brilano.ad;

/**
 * Told when the ad screen that showed its placement's ad closes.
 */
public interface FacebookNativeAdPlacementListener {
    void destroy();
}
