/*
 * Shows interstitials from a single AdMob unit through one Google Mobile Ads InterstitialAd. The
 * base class calls loadAdImpl and showAdImpl, and the inner listener turns SDK callbacks into the
 * base class's loaded, failed, closed and click hooks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAdmobNoFloor extends ZenNonFloorAdChannelBase
{
    private InterstitialAd m_interstitialAd = null;
    private String m_adUnitId = null;

    public ZenAdChannelAdmobNoFloor(Activity activity, String adUnitId)
    {
        super(activity);

        m_adUnitId = adUnitId;

        m_interstitialAd = new InterstitialAd(activity);
        m_interstitialAd.setAdUnitId(m_adUnitId);
        // The listener is attached in the constructor, before any load, so no SDK callback is
        // missed.
        m_interstitialAd.setAdListener(new AdmobListener());
    }

    @Override
    protected String getAdUnitId() {
        return m_adUnitId;
    }

    @Override
    protected void showAdImpl()
    {
        m_interstitialAd.show();
    }

    @Override
    protected void loadAdImpl()
    {
        // Each load builds a fresh request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        m_interstitialAd.loadAd(adRequest);
    }

    @Override
    public String getChannelName()
    {
        return ZenConstants.getAdChannelNameAdmobNoFloor();
    }

    private final class AdmobListener extends AdListener
    {

        @Override
        public void onAdLoaded()
        {
            onAdLoadedImpl();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // Codes 0 to 3 map to the names in this order, so code 3 gives "ERROR_CODE_NO_FILL";
            // any other code, negative included, reports "unknown error".
            String[] errorMsgArray = new String[] {
                    "ERROR_CODE_INTERNAL_ERROR",
                    "ERROR_CODE_INVALID_REQUEST",
                    "ERROR_CODE_NETWORK_ERROR",
                    "ERROR_CODE_NO_FILL"
            };

            String errMsg = "unknown error";
            if (errorCode >= 0 && errorCode < 4) {
                errMsg = errorMsgArray[errorCode];
            }

            ZenAdChannelAdmobNoFloor.this.onLoadFailedImpl(errMsg);
        }

        @Override
        public void onAdOpened()
        {
        }

        @Override
        public void onAdClosed()
        {
            onClosedImpl();
        }

        /**
         * Leaving the application is counted as a click on the ad.
         */
        @Override
        public void onAdLeftApplication()
        {
            onClickAdImpl();
        }
    }
}
