/*
 * A social network adapter, given its config and activity through init.
 */
package com.brilano.social;

import android.app.Activity;

public interface ZenSocialSDKAdapter {
	void init(Object config, Activity activity);
}
