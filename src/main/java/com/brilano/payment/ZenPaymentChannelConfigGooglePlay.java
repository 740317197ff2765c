package com.brilano.payment;

/**
 * The Google Play payment channel's settings; nothing here buys anything.
 */
public class ZenPaymentChannelConfigGooglePlay {
	public String google_public_key = null;
	public String device_id = null;
	public boolean selected = false;
}
