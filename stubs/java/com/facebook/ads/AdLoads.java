/*
 * Stand-in for Audience Network (Facebook's ad service, not part of this build). A load answers on
 * the main looper: loaded for a non-empty placement id, an error for an empty one. A shown
 * interstitial is displayed, then dismissed. A native ad's texts are made from its placement id,
 * and its images are small placeholder files that it writes and names by URL.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {
	/**
	 * Posts the answer to a load of placementId to the main looper; onLoaded runs first when it loads.
	 */
	static void answer(final Ad ad, final String placementId, final AdListener listener, final Runnable onLoaded) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (placementId == null || placementId.isEmpty()) {
					listener.onError(ad, new AdError("Invalid placement id"));
					return;
				}
				onLoaded.run();
				listener.onAdLoaded(ad);
			}
		});
	}
}
