/*
 * An empty settings object for the Facebook social adapter.
 */
package com.brilano.social.facebook;

public class ZenSocialSDKAdapterConfigFacebook {
}
