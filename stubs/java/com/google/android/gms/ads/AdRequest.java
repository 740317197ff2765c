/*
 * Stand-in for the Google Mobile Ads SDK (AdMob, an ad service that is not part of this build).
 * A load answers on the main looper: loaded for a non-empty ad unit id, failed with
 * ERROR_CODE_INVALID_REQUEST for an empty one. A shown interstitial opens, then closes.
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	/**
	 * Posts the answer to a load of adUnitId to the main looper; onLoaded runs first when it loads.
	 */
	static void answer(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
					return;
				}
				onLoaded.run();
				listener.onAdLoaded();
			}
		});
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
