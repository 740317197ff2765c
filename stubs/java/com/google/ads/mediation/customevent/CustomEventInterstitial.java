/*
 * Stand-in for AdMob mediation's custom-event interface (an ad service that is not part of this
 * build): what a custom event implements and the listener AdMob hands it.
 */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
							   String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

	void showInterstitial();

	void destroy();
}
