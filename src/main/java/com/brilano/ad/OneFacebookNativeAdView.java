/*
 * Full-screen activity that shows the first native ad from the data supplied by a static listener,
 * fits its container inside a wrapper view, and pulses a hand icon. The listener must be set with
 * setListener before the activity is created, because onCreate fetches the ad data through it. On
 * a configuration change the layout is inflated again and the same data is shown again. On destroy
 * each ad's listener is destroyed, the view listener is told the view closed, and the static
 * listener is cleared.
 */
package com.brilano.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class OneFacebookNativeAdView extends Activity
{
    private static String TAG = "OneFacebookNativeAdView";
    /**
     * Static, so it is shared by every instance and must be set before launch; onDestroy clears
     * it, so it has to be set again for each new display.
     */
    private static FacebookNativeAdViewListener m_listener = null;

    /**
     * Fetched once from the listener; later configuration changes reuse it instead of asking
     * again.
     */
    private ArrayList<FacebookNativeAdData> m_nativeAdData = null;
    private RelativeLayout m_nativeAdLayout = null;
    private final int m_version = 2;
    /**
     * -1 means not yet measured; scaleAdContainer does nothing until all four sizes are known.
     */
    private int m_adWrapperWidth = -1;
    private int m_adWrapperHeight = -1;
    private int m_adContainerWidth = -1;
    private int m_adContainerHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.one_fb_native_ad_v2);

        displayNativeAd();
    }

    @Override
    protected void onDestroy()
    {
        // The view listener is only notified and cleared when ad data was fetched.
        if (null != m_nativeAdData)
        {
            for (FacebookNativeAdData data : m_nativeAdData)
            {
                data.getListener().destroy();
            }

            if (null != m_listener)
            {
                m_listener.onViewClosed();
                m_listener.unsetFlag();
                m_listener = null;
            }
        }

        super.onDestroy();
    }

    public static void setListener(FacebookNativeAdViewListener listener)
    {
        m_listener = listener;
    }

    /**
     * Scales the hand along both axes together through 1, 0.9, 0.6, 0.7 and back to 1 every 1000
     * ms, repeating without end.
     */
    private void playHandAnim()
    {
        ImageView view = (ImageView) m_nativeAdLayout.findViewById(R.id.native_ad_cta_hand) ;

        ObjectAnimator AnimXC = ObjectAnimator.ofFloat(view,"scaleX", 1f, 0.9f, 0.6f, 0.7f, 1.0f);
        AnimXC.setDuration(1000);
        AnimXC.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator AnimYC = ObjectAnimator.ofFloat(view,"scaleY", 1f, 0.9f, 0.6f, 0.7f, 1.0f);
        AnimYC.setDuration(1000);
        AnimYC.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet AnimS = new AnimatorSet();
        AnimS.play(AnimXC).with(AnimYC);

        AnimS.start();
    }

    /**
     * Uses the smaller of the two ratios so the whole container fits in the wrapper while keeping
     * its aspect ratio: wrapper 1000x600 and container 500x500 give ratios 2.0 and 1.2, so both
     * axes are scaled by 1.2.
     */
    private void scaleAdContainer(RelativeLayout container)
    {
        if (-1 == m_adWrapperWidth) return;
        if (-1 == m_adWrapperHeight) return;
        if (-1 == m_adContainerWidth) return;
        if (-1 == m_adContainerHeight) return;

        float xScale = (float) m_adWrapperWidth / m_adContainerWidth;
        float yScale = (float) m_adWrapperHeight / m_adContainerHeight;

        float scale = Math.min(xScale, yScale);
        container.setScaleX(scale);
        container.setScaleY(scale);

        // The animation starts only after scaling, so it never runs before layout has been
        // measured.
        playHandAnim();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The layout is inflated again, so the ad and the size measurements are redone on the new
        // views.
        setContentView(R.layout.one_fb_native_ad_v2);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ZenLog.print(TAG, "orientation changed to landscape");
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ZenLog.print(TAG, "orientation changed to portrait");
        }

        displayNativeAd();
    }

    private void displayNativeAd()
    {
        if (null == m_nativeAdData)
        {
            m_nativeAdData = m_listener.getNativeAdData();
        }

        if (2 == m_version)
        {
            displayNativeAdImplV2();
        }
        else
        {
            displayNativeAdImplV1();
        }
    }

    // The first loaded ad fills the ad container and is registered for clicks.
    private void displayNativeAdImplV1()
    {
        m_nativeAdLayout = (RelativeLayout) findViewById(R.id.native_ad_container);
        m_nativeAdData.get(0).displayIn(m_nativeAdLayout);
    }

    // As V1, then the container is fitted into its wrapper once both have been laid out.
    private void displayNativeAdImplV2()
    {
        displayNativeAdImplV1();

        final View wrapper = findViewById(R.id.native_ad_wrapper);
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself on its first call, so each display measures and
                // scales once; every call to displayNativeAd adds a new one.
                wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                m_adWrapperWidth = wrapper.getWidth();
                m_adWrapperHeight = wrapper.getHeight();
                m_adContainerWidth = m_nativeAdLayout.getWidth();
                m_adContainerHeight = m_nativeAdLayout.getHeight();
                scaleAdContainer(m_nativeAdLayout);
            }
        });
    }
}
