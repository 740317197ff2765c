/*
 * Stand-in for Audience Network (Facebook's ad service, not part of this build). A load answers on
 * the main looper: loaded for a non-empty placement id, an error for an empty one. A shown
 * interstitial is displayed, then dismissed. A native ad's texts are made from its placement id,
 * and its images are small placeholder files that it writes and names by URL.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
