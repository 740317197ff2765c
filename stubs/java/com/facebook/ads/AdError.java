/*
 * Stand-in for Audience Network (Facebook's ad service, not part of this build). A load answers on
 * the main looper: loaded for a non-empty placement id, an error for an empty one. A shown
 * interstitial is displayed, then dismissed. A native ad's texts are made from its placement id,
 * and its images are small placeholder files that it writes and names by URL.
 */
package com.facebook.ads;

public class AdError {
	private final String m_errorMessage;

	AdError(String errorMessage) {
		m_errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}
}
