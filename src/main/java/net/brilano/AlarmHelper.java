/*
 * Schedules and cancels local notifications as WorkManager one-time jobs through one shared
 * instance reached by getInstance. init stores the icon drawable id, and scheduleNotification
 * copies it into every job's input data, so init should run first or jobs carry an icon id of 0.
 * Each job is enqueued as unique work named by its decimal notification id, which is how
 * cancelAlarm and cancelAll find it again.
 */
package net.brilano;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmHelper
{
	private static final String TAG = "LocalNotification";
	/**
	 * Created lazily by getInstance and shared by the application and the native-call helpers.
	 */
	private static AlarmHelper instance;

	private Context ctx;
	final private int REQUEST_CODE_BASE = 1000;
	/**
	 * cancelAll sweeps this inclusive range, so notifications scheduled with ids outside 1 to 16
	 * are not cancelled by it.
	 */
	final private int NOTIFICATION_ID_BEGIN = 1;
	final private int NOTIFICATION_ID_END = 16;

	private int notificationIconId = 0;

	public static AlarmHelper getInstance()
	{
		if (instance == null)
			instance = new AlarmHelper();
		return instance;
	}

	public AlarmHelper()
	{
	}

	public boolean init(Context ctx, int notificationIconId)
	{
		try
		{
			this.notificationIconId = notificationIconId;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Cancels the unique work queued under workName and returns false only when WorkManager
	 * throws.
	 */
	public boolean cancelAlarm(String workName)
	{
		try
		{
			WorkManager.getInstance().cancelUniqueWork(workName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public void scheduleNotification(int ID, String title, String ticker, int secondFromNow, long launchFlag) {
		try {
			Calendar calendar = Calendar.getInstance();
			// Example: at 21:50 with secondFromNow 900 the calendar becomes 22:05, so HOUR_OF_DAY
			// 22 and MINUTES 5 go into the job data.
			calendar.add(Calendar.SECOND, secondFromNow);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int mins = calendar.get(Calendar.MINUTE);
			// Any positive launchFlag sets this; zero or a negative value leaves it false.
			Boolean launchFromNotificationUsingThis = false;
			if (launchFlag > 0)
				launchFromNotificationUsingThis = true;

			Data inputData = new Data.Builder().putString("ALARM_TITLE", title)
					.putString("ALARM_TICKER", ticker)
					.putString("NOTIFICATION_ID", String.valueOf(ID))
					.putInt("HOUR_OF_DAY", hour)
					.putInt("MINUTES", mins)
					.putInt("NOTIFICATION_ICON_ID", this.notificationIconId)
					.putBoolean("LAUNCH_FROM_THIS", launchFromNotificationUsingThis)
					.build();

			// The job also waits for the battery to be not low, so it can fire later than the
			// requested delay.
			Constraints constraints = new Constraints.Builder()
					.setRequiresBatteryNotLow(true)
					.build();

			OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AlarmReceiver.class)
					.setInputData(inputData)
					.setInitialDelay(secondFromNow, TimeUnit.SECONDS)
					.setConstraints(constraints)
					.build();

			// REPLACE drops a pending job with the same id, along with its delay, so at most one
			// pending job exists per id.
			WorkManager.getInstance().enqueueUniqueWork(String.valueOf(ID), ExistingWorkPolicy.REPLACE, workRequest);
			Log.i(TAG, "scheduleNotification end. "+secondFromNow);
		} catch (Exception e) {
			// The caller is not told about a failure; it is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the pending jobs of every id from NOTIFICATION_ID_BEGIN to NOTIFICATION_ID_END.
	 */
	public boolean cancelAll() {
		boolean cancelled = true;
		for (int id = NOTIFICATION_ID_BEGIN; id <= NOTIFICATION_ID_END; ++id)
			cancelled = cancelAlarm(String.valueOf(id)) && cancelled;
		return cancelled;
	}
}
