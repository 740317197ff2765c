/*
 * Pairs a banner ad unit's controller with a priority number; both are set once at construction
 * and only read back afterwards.
 */
package com.brilano.ad;

import com.torreno.ad.AdmobBannerViewController;

public class AdmobBannerViewItem {
    private final AdmobBannerViewController m_controller;
    private final int m_priority;

    public AdmobBannerViewItem(AdmobBannerViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public AdmobBannerViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }
}
