/*
 * Schedules local notifications through ZNativeUtil and follows them through WorkManager, where
 * each is unique work named by its id. The tests go as far as the posted notification and the
 * intent its tap carries back into the game. runUntilPosted() moves the clock past the delay,
 * reports the battery as fine, and polls the notification manager while WorkManager's threads
 * finish. Other tests check that rescheduling an id replaces its work and that cancelling, or
 * resuming the game, cancels pending work.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.lorvetor.basic7.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class NotificationTest extends GameTestBase {
  private NotificationManager notificationManager;

  @Before
  public void startTheGame() {
    startGame();
    notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
  }

  /**
   * Every schedule in these tests places its adds between begin and end.
   */
  private static void schedule(int id, int seconds, String title, String text) {
    ZNativeUtil.beginScheduleNotification();
    ZNativeUtil.addNotification(id, seconds, title, text);
    ZNativeUtil.endScheduleNotification();
  }

  private static WorkInfo.State state(int id) throws Exception {
    List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosForUniqueWork(String.valueOf(id)).get();
    // The last entry under the unique name is taken as the current one.
    return infos.get(infos.size() - 1).getState();
  }

  /** The job's delay passes and the battery is known to be fine: WorkManager runs it. */
  private Notification runUntilPosted(int id, int seconds) throws Exception {
    state(id); // enqueued by now
    // Advances the main looper clock by the delay in seconds.
    idleFor(seconds);
    context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
    // until WorkManager is done with the job too, so that nothing of it is left for the next test
    for (int i = 0; i < 1000; i++) {
      idle();
      Notification posted = shadowOf(notificationManager).getNotification(id);
      if (posted != null && !WorkManagerImpl.getInstance(context).getProcessor().hasWork()) {
        return posted;
      }
      // WorkManager runs the job on its own threads; up to 1000 polls, each 10 ms apart, give it
      // roughly ten seconds.
      Thread.sleep(10);
    }
    fail("notification " + id + " was not posted");
    // This line is never reached, because fail throws, but the compiler still requires a return.
    return null;
  }

  @Test
  public void scheduledNotificationIsPostedAndItsTapGivesTheGameTheLaunchNotification() throws Exception {
    schedule(3, 60, "Daily challenge", "A new deal is waiting");
    assertEquals(WorkInfo.State.ENQUEUED, state(3));

    Notification posted = runUntilPosted(3, 60);
    assertEquals("Daily challenge", posted.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("A new deal is waiting", posted.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(R.drawable.notify_icon, posted.getSmallIcon().getResId());

    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(SolitaireJS.class.getName(), tap.getComponent().getClassName());
    // Every extra is a string, the id "3" included.
    assertEquals("3", tap.getStringExtra("extra_tid"));
    assertEquals("true", tap.getStringExtra("extra_isLaunchFromThis"));
    assertNotNull(tap.getStringExtra("extra_notificationTime"));
    assertNotNull(tap.getStringExtra("extra_launchTime"));

    startGame(tap);
    // Launching from the tap turns those extras into the launch notification JSON, with keys in
    // the order tid, notificationTime, launchTime, isLaunchFromThis.
    assertEquals("{\"tid\":\"3\",\"notificationTime\":\"" + tap.getStringExtra("extra_notificationTime")
        + "\",\"launchTime\":\"" + tap.getStringExtra("extra_launchTime") + "\",\"isLaunchFromThis\":\"true\"}",
        ZNativeUtil.getLaunchNotification());
  }

  @Test
  public void launchWithAnExtraMissingGivesAnEmptyLaunchNotification() {
    ZNativeUtil.setLaunchNotification("{\"tid\":\"1\"}");
    startGame(new Intent(context, SolitaireJS.class).putExtra("extra_tid", "3").putExtra("extra_launchTime", "1"));
    // The intent lacks the notification time and the launch-from-this flag, so the earlier value
    // is replaced by an empty string.
    assertEquals("", ZNativeUtil.getLaunchNotification());
  }

  @Test
  public void theSameIdScheduledTwiceKeepsTheLatest() throws Exception {
    schedule(5, 30, "First", "first text");
    // Scheduling id 5 a second time before it runs leaves only the second title to be posted.
    schedule(5, 30, "Second", "second text");

    Notification posted = runUntilPosted(5, 30);
    assertEquals("Second", posted.extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void cancelAlarmAndResumeCancelPendingNotifications() throws Exception {
    ZNativeUtil.beginScheduleNotification();
    ZNativeUtil.addNotification(2, 60, "Two", "two");
    ZNativeUtil.addRepeatNotification(16, 60, "Sixteen", "sixteen", 3600);
    ZNativeUtil.endScheduleNotification();

    // Only id 2 is cancelled here; the repeating id 16 stays enqueued until the game is paused and
    // resumed.
    AlarmHelper.getInstance().cancelAlarm("2");
    assertEquals(WorkInfo.State.CANCELLED, state(2));
    assertEquals(WorkInfo.State.ENQUEUED, state(16));

    game.pause().resume();
    assertEquals(WorkInfo.State.CANCELLED, state(16));
  }
}
