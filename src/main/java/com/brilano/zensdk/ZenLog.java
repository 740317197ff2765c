/*
 * Writes a message to the Android log at info level under the given tag.
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {
	public static void print(String tag, String message) {
		Log.i(tag, message);
	}
}
