/*
 * Stand-in for the Google Mobile Ads SDK (AdMob, an ad service that is not part of this build).
 * A load answers on the main looper: loaded for a non-empty ad unit id, failed with
 * ERROR_CODE_INVALID_REQUEST for an empty one. A shown interstitial opens, then closes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String m_adUnitId = null;
	private AdListener m_adListener = null;
	private boolean m_loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	public void loadAd(AdRequest adRequest) {
		m_loaded = false;
		AdRequest.answer(m_adUnitId, m_adListener, new Runnable() {
			@Override
			public void run() {
				m_loaded = true;
			}
		});
	}

	/**
	 * An ad that isn't loaded doesn't show.
	 */
	public void show() {
		if (!m_loaded) {
			return;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_adListener.onAdOpened();
				m_adListener.onAdClosed();
			}
		});
	}
}
