/*
 * Stand-in for the Google Mobile Ads SDK (AdMob, an ad service that is not part of this build).
 * A load answers on the main looper: loaded for a non-empty ad unit id, failed with
 * ERROR_CODE_INVALID_REQUEST for an empty one. A shown interstitial opens, then closes.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	private final int m_height;

	// in density-independent pixels
	public AdSize(int width, int height) {
		m_height = height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(m_height * context.getResources().getDisplayMetrics().density);
	}
}
