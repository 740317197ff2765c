/*
 * Stand-in for the Google Mobile Ads SDK (AdMob, an ad service that is not part of this build).
 * A load answers on the main looper: loaded for a non-empty ad unit id, failed with
 * ERROR_CODE_INVALID_REQUEST for an empty one. A shown interstitial opens, then closes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener m_adListener = null;
	private AdSize m_adSize = null;
	private String m_adUnitId = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		m_adListener = adListener;
	}

	public void setAdSize(AdSize adSize) {
		m_adSize = adSize;
	}

	public AdSize getAdSize() {
		return m_adSize;
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		AdRequest.answer(m_adUnitId, m_adListener, new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
