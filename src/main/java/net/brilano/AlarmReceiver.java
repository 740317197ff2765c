/*
 * Runs as a WorkManager Worker whose doWork reads the notification's id, time, title, text, icon
 * and launch flag from its input Data, copies the id, time and flag as string extras into an
 * intent that opens SolitaireJS, and posts one auto-cancelling notification on the
 * local_notification channel. The same id is used as the PendingIntent request code and as the
 * notification id. A later job with that id therefore replaces both the shown notification and the
 * extras its tap delivers.
 */
package net.brilano;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorvetor.basic7.R;

/**
 * The WorkManager job that AlarmHelper.scheduleNotification enqueues: it posts the local
 * notification, whose tap opens SolitaireJS with the extras that its onCreate turns into the
 * launch notification for the game.
 */
public class AlarmReceiver extends Worker
{
	private static final String CHANNEL_ID = "local_notification";

	public AlarmReceiver(@NonNull Context context, @NonNull WorkerParameters params)
	{
		super(context, params);
	}

	@NonNull
	@Override
	public Result doWork()
	{
		Context ctx = getApplicationContext();
		Data data = getInputData();
		String tid = data.getString("NOTIFICATION_ID");
		// NOTIFICATION_ID travels as a string. A missing or non-numeric value makes parseInt
		// throw, so doWork ends before anything is posted.
		int notificationId = Integer.parseInt(tid);

		Intent intent = new Intent(ctx, SolitaireJS.class);
		// NEW_TASK is needed because the start comes from an application context rather than an
		// activity. CLEAR_TOP reuses a SolitaireJS already in the task and drops the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("extra_tid", tid);
		// Missing keys default to 0. For example, HOUR_OF_DAY 9 and MINUTES 5 give "09:05", and an
		// empty input gives "00:00".
		intent.putExtra("extra_notificationTime", String.format("%02d:%02d", data.getInt("HOUR_OF_DAY", 0), data.getInt("MINUTES", 0)));
		intent.putExtra("extra_launchTime", String.valueOf(System.currentTimeMillis()));
		// Every extra is a string, so the boolean arrives as "true" or "false".
		intent.putExtra("extra_isLaunchFromThis", String.valueOf(data.getBoolean("LAUNCH_FROM_THIS", false)));
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Creating one again with the same id on every run keeps
		// the existing channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}

		String ticker = data.getString("ALARM_TICKER");
		// The ticker text serves as both the body and the ticker. Auto-cancel removes the
		// notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(data.getInt("NOTIFICATION_ICON_ID", 0))
				.setContentTitle(data.getString("ALARM_TITLE"))
				.setContentText(ticker)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
		// Success is returned once the notification is posted, so WorkManager does not run this
		// job again.
		return Result.success();
	}
}
