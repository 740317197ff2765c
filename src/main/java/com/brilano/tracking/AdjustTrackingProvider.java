package com.brilano.tracking;

import android.content.Context;

import java.util.HashMap;

/**
 * Keeps the Adjust event tokens by event name; the app start makes it only when the manifest has
 * an AdjustAppToken.
 */
public class AdjustTrackingProvider implements ITrackingProvider {
	private final Context m_context;
	private final HashMap<String, String> m_eventTokens;

	public AdjustTrackingProvider(Context context, HashMap<String, String> eventTokens) {
		m_context = context;
		m_eventTokens = eventTokens;
	}
}
