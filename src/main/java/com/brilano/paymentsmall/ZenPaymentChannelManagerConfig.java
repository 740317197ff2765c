/*
 * Collects Google Play payment channel settings together with an enable switch and a context;
 * ZenSDK.AddPaymentChannelsFromConfig stores the whole object.
 */
package com.brilano.paymentsmall;

import android.content.Context;

import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
	public boolean enable = false;
	public Context context = null;
	private List<ZenPaymentChannelConfigGooglePlay> m_channelConfigs = new ArrayList<ZenPaymentChannelConfigGooglePlay>();

	public void AddChannelConfig(ZenPaymentChannelConfigGooglePlay channelConfig) {
		m_channelConfigs.add(channelConfig);
	}
}
