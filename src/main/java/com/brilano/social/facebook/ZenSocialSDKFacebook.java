package com.brilano.social.facebook;

import android.app.Activity;

import com.brilano.social.ZenSocialSDKAdapter;

/**
 * The Facebook social adapter. Sign-in is a Facebook service that isn't part of this build: the
 * adapter only keeps what init hands it.
 */
public class ZenSocialSDKFacebook implements ZenSocialSDKAdapter {
	private Object m_config = null;
	private Activity m_activity = null;

	@Override
	public void init(Object config, Activity activity) {
		m_config = config;
		m_activity = activity;
	}
}
