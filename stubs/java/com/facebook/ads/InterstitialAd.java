/*
 * Stand-in for Audience Network (Facebook's ad service, not part of this build). A load answers on
 * the main looper: loaded for a non-empty placement id, an error for an empty one. A shown
 * interstitial is displayed, then dismissed. A native ad's texts are made from its placement id,
 * and its images are small placeholder files that it writes and names by URL.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String m_placementId;
	private InterstitialAdListener m_adListener = null;
	private boolean m_loaded = false;

	public InterstitialAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener adListener) {
		m_adListener = adListener;
	}

	public void loadAd() {
		m_loaded = false;
		AdLoads.answer(this, m_placementId, m_adListener, new Runnable() {
			@Override
			public void run() {
				m_loaded = true;
			}
		});
	}

	public boolean show() {
		if (!m_loaded) {
			return false;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_adListener.onInterstitialDisplayed(InterstitialAd.this);
				m_adListener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		return true;
	}
}
