/*
 * Activity that lists Facebook native ads supplied by a static listener, which setListener must
 * set before the activity starts. On create and on each configuration change it loads the layout
 * again and inflates one unit view per ad. On destroy it destroys each ad's listener, then tells
 * the view listener that the view closed, clears its flag and drops the static reference.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.Iterator;

public class FacebookNativeAdView extends Activity {

    private static String TAG = "FacebookNativeAdView";
    private static FacebookNativeAdViewListener m_listener;
    private ArrayList<FacebookNativeAdData> m_nativeAdData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fb_native_ad);

        displayNativeAd();

    }

    @Override
    protected void onDestroy() {
        if (m_nativeAdData != null) {
            for (Iterator<FacebookNativeAdData> iterator = m_nativeAdData.iterator(); iterator.hasNext(); ) {
                FacebookNativeAdData fbData = iterator.next();
                fbData.getListener().destroy();
            }
            // The view listener is notified only when ad data was loaded, since this check is
            // nested inside the null test above.
            if (m_listener != null) {
                m_listener.onViewClosed();
                m_listener.unsetFlag();
                m_listener = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Each loaded ad gets its own view in the list, registered for clicks.
     */
    private void displayNativeAd() {
        // Ad data is taken from the listener only once; later calls, such as after a rotation,
        // reuse the same list.
        if (m_nativeAdData == null) {
            m_nativeAdData = m_listener.getNativeAdData();
        }

        LinearLayout adList = (LinearLayout) findViewById(R.id.native_ad_list);
        for (FacebookNativeAdData fbData : m_nativeAdData) {
            View adView = getLayoutInflater().inflate(R.layout.fb_native_ad_unit, adList, false);
            fbData.displayIn(adView);
            adList.addView(adView);
        }
    }

    public static void setListener(FacebookNativeAdViewListener listener) {
        m_listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Setting the content view again drops the old ad views, so displayNativeAd rebuilds them
        // into the new list container.
        setContentView(R.layout.fb_native_ad);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ZenLog.print(TAG, "orientation changed to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ZenLog.print(TAG, "orientation changed to portrait");
        }

        displayNativeAd();
    }
}
