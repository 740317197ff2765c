/*
 * Small working replacement for the AppRater library, which no registry serves: it counts the
 * app's launches and the days since the first one and, once both pass their thresholds, asks the
 * player to rate the app. Rating opens the store page; "Later" starts the count again; "No,
 * thanks" stops the asking.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private static final String PREFERENCES = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONT_SHOW_AGAIN = "dont_show_again";

	public static void app_launched(Context context, String marketUrl) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis());
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * MILLIS_PER_DAY) {
			showRateDialog(context, prefs, marketUrl);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs, final String marketUrl) {
		new AlertDialog.Builder(context)
				.setTitle("Rate this game")
				.setMessage("If you enjoy playing, would you take a moment to rate it?")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().remove(LAUNCH_COUNT).remove(FIRST_LAUNCH).apply();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
					}
				})
				.show();
	}
}
