/*
 * Launches the game once and checks that it comes up resumed, is held in SolitaireJS.app, has set
 * up ZenSDK in lifecycle order and has counted the launch.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilano.zensdk.ZenSDK;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTestBase {
  /**
   * Collects the message of each log entry under a tag, in logged order.
   */
  private static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  @Test
  public void launcherActivityComesUpResumedWithZenSdkSetUp() {
    SolitaireJS activity = startGame();

    assertTrue(activity.isResumed());
    assertSame(activity, SolitaireJS.app);
    assertEquals(List.of("initialized for YOUR_ADMOB_APP_ID"), logs("MobileAds"));
    assertEquals(List.of("Initialize", "onCreate", "onStart", "onResume"), logs("ZenSDK"));
    assertEquals(context.getPackageName(), ZenSDK.getAppPackageName());
    // Each test starts from empty preferences, so this first launch counts as 1.
    assertEquals(1, context.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
  }
}
