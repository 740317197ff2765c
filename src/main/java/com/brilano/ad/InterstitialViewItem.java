/*
 * Pairs an interstitial unit's controller with its priority; cache strategies reach units through
 * these items and read the controller's state to choose which unit loads.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;

public class InterstitialViewItem {
    private final InterstitialViewController m_controller;
    private final int m_priority;

    public InterstitialViewItem(InterstitialViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public InterstitialViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }
}
