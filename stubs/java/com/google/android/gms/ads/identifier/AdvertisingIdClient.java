/*
 * Stand-in for Google Play services' advertising id (an ad service that is not part of this
 * build): the id is a random UUID, kept for the life of the process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ADVERTISING_ID = UUID.randomUUID().toString();

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		return new Info(ADVERTISING_ID);
	}

	public static final class Info {
		private final String m_id;

		private Info(String id) {
			m_id = id;
		}

		public String getId() {
			return m_id;
		}
	}
}
