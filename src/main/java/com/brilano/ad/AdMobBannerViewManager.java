/*
 * Keeps AdMob banner controllers in a list ordered by descending priority and shows the banner of
 * the highest-priority controller whose cache succeeded. It selects again on each show,
 * orientation change and cache success, and hides the previously shown controller when a different
 * one wins. Any failed controller found while scanning is told to load again. The requested
 * landscape and portrait flags are stored so a later cache success can show the banner without
 * another call. Hiding clears them and hides every controller.
 */
package com.brilano.ad;

import com.torreno.ad.AdmobBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class AdMobBannerViewManager {
    private static final String TAG = "adchannel_admob";
    private AdmobBannerViewController m_currentController;
    private ArrayList<AdmobBannerViewItem> m_data = new ArrayList<AdmobBannerViewItem>();
    private boolean m_landscapeSupported = false;
    private boolean m_portraitSupported = false;
	
    public void insertItem(AdmobBannerViewController controller, int priority) {
        AdmobBannerViewItem item = new AdmobBannerViewItem(controller, priority);
        int index;
        // keep the list sorted by descending priority
        for (index = 0; index < m_data.size(); ++index) {
            AdmobBannerViewItem current = m_data.get(index);
            // Strict less-than places a new item after existing items of equal priority:
            // priorities [5, 3, 3] plus a new 3 insert at index 3.
            if (current.getPriority() < item.getPriority()) {
                break;
            }
        }
        m_data.add(index, item);
    }
    
    public boolean isBannerAdReady() {
        // This check also makes failed controllers start loading again, as a side effect of the
        // scan.
        return (getBestController() != null);
    }
    
    public void showBanner(boolean landscape, boolean portrait) {
        AdmobBannerViewController controller = getBestController();
        if (m_currentController != controller) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = controller;
        }
        setOrientationSettings(landscape, portrait);
        // The scan runs a second time and its result replaces the controller picked above; only
        // this one is shown, and null means no banner is cached yet.
        m_currentController = getBestController();
        if (m_currentController == null) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
            return;
        }
        m_currentController.showBannerAd(landscape, portrait);
    }
    
    public void onOrientationChanged() {
        AdmobBannerViewController controller = getBestController();
        if (m_currentController != controller) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = controller;
        }
        if (m_currentController == null) {
            ZenLog.print(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
            return;
        }
        m_currentController.onOrientationChanged();
    }
    
    public void hideBanner() {
        unsetOrientationSettings();
        // With no current controller, the next show or cache success compares against null and
        // hides nothing before showing.
        m_currentController = null;
        hideAllBanner();
    }
    
    /**
     * Every registered controller gets the position, so whichever is chosen later uses it too.
     */
    public void setBannerPosition(int pos) {
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewItem item = m_data.get(i);
            AdmobBannerViewController controller = item.getController();
            if (controller != null) {
                controller.setBannerPosition(pos);
            }
        }        
    }
    
    public void setBannerAnimationInterval(int second) {
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewItem item = m_data.get(i);
            AdmobBannerViewController controller = item.getController();
            if (controller != null) {
                controller.setBannerAnimationInterval(second);
            }
        }           
    }

    public boolean getLandscapeSupported() {
        return m_landscapeSupported;
    }

    public boolean getPortraitSupported() {
        return m_portraitSupported;
    }
    
    public void onCacheSucceeded(String sender) {
        AdmobBannerViewController controller = getBestController();
        if (m_currentController != controller) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = controller;
        }
        if (m_currentController == null) {
            ZenLog.print(TAG, "the current controller should not be null");
            return;
        }
        // Shows only if an earlier showBanner asked for an orientation and hideBanner has not
        // cleared it since.
        if (m_landscapeSupported || m_portraitSupported) {
            m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
        }
    }
    
    int[] queryBannerAdStateByChannel() {
        // One entry per item in priority order: 1 when its cache succeeded, 0 when it did not or
        // the controller is null.
        int[] states = new int[m_data.size()];
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewItem item = m_data.get(i);
            AdmobBannerViewController controller = item.getController();
            if (controller != null) {
                states[i] = controller.cacheSucceeded() ? 1 : 0;
            }
        }
        return states;
    }
    
    private AdmobBannerViewController getBestController() {
        AdmobBannerViewController controller = null;
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewController current = m_data.get(i).getController();
            if (current != null) {
                // Only the first cached controller in list order is taken, but the scan continues
                // so every failed controller, before or after it, gets loadBannerAd.
                if (current.cacheSucceeded() && controller == null) {
                    ZenLog.print(TAG, "admob banner unit [" + current.getAdmobUnitId() + "] with priority (" + m_data.get(i).getPriority() + ") is chosen");
                    controller = current;
                } else if (current.cacheFailed()){
                    current.loadBannerAd();
                }
            }
        }
        return controller;
    }
    
    private void setOrientationSettings(boolean landscape, boolean portrait) {
        m_landscapeSupported = landscape;
        m_portraitSupported = portrait;
    }
    
    private void unsetOrientationSettings() {
        m_landscapeSupported = false;
        m_portraitSupported = false;
    }
    
    /**
     * Hides all controllers regardless of which one is current, including ones never shown.
     */
    void hideAllBanner() {
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewItem item = m_data.get(i);
            AdmobBannerViewController controller = item.getController();
            if (controller != null) {
                controller.hideBannerAd();
            }
        }
    }
}
