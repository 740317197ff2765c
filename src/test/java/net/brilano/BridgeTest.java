/*
 * Checks the static calls the game's scripts make through ZNativeUtil and JSZenSystemService, plus
 * the activity's own rate and back handling. Each result is judged by what it leaves on the
 * emulated device: started intents, a requested orientation, a killed process or returned values.
 * Every test runs against a freshly started game. nextStarted() idles the main looper and then
 * takes one intent off the activity's start queue, so consecutive calls read the starts in the
 * order they happened, and null means none is left.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.prirovik.libzensdkjs.JSZenSystemService;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** What the game's scripts call: ZNativeUtil and JSZenSystemService. */
public class BridgeTest extends GameTestBase {
  private SolitaireJS activity;

  @Before
  public void startTheGame() {
    activity = startGame();
  }

  /**
   * Idles first so that a start made from work posted to the main looper is queued before it is
   * read.
   */
  private Intent nextStarted() {
    idle();
    return shadowOf(activity).getNextStartedActivity();
  }

  private void assertViews(String uri, Intent intent) {
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(uri, intent.getDataString());
  }

  @Test
  public void everyRateCallOpensTheStorePage() {
    activity.rateApp();
    ZNativeUtil.rateApp();
    JSZenSystemService.rateApp();
    // The three calls above queue three identical store intents, and each pass consumes one of
    // them.
    for (int i = 0; i < 3; i++) {
      assertViews("market://details?id=com.lorvetor.basic7", nextStarted());
    }
  }

  @Test
  public void rateWithoutAStoreAppKeepsTheGameRunning() {
    // With activity checking on, Robolectric throws ActivityNotFoundException for an intent that
    // no installed app resolves. This test passes only if both calls get past that without
    // crashing and nothing lands in the start queue.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ZNativeUtil.rateApp();
    JSZenSystemService.rateApp();
    assertNull(nextStarted());
  }

  @Test
  public void appRaterAsksAfterEnoughLaunchesAndDays() {
    // Seeds the rater's saved state: six launches, the first of them 4 × 24 × 3600 × 1000 =
    // 345,600,000 ms ago.
    context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6)
        .putLong("first_launch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
    // A second launch is needed so the seeded values are present when the game starts up again.
    activity = startGame();

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertViews("market://details?id=com.lorvetor.basic7", nextStarted());
  }

  @Test
  public void linksOpenInTheViewer() {
    ZNativeUtil.goUpdate("https://example.com/update");
    assertViews("https://example.com/update", nextStarted());
    JSZenSystemService.openUrl("https://example.com/news");
    assertViews("https://example.com/news", nextStarted());
  }

  @Test
  public void mailCarriesTheVersionCodeInItsSubject() {
    ZNativeUtil.sendEmail("help@example.com", "Feedback", "Hello");
    Intent mail = nextStarted();
    assertViews("mailto:help@example.com", mail);
    // Both mail entry points append "(Android 13)" to the subject, while the body is passed
    // unchanged.
    assertEquals("Feedback(Android 13)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

    JSZenSystemService.sendMail("{\"address\":\"help@example.com\",\"title\":\"Bug\",\"body\":\"Hi\"}");
    mail = nextStarted();
    assertViews("mailto:help@example.com", mail);
    assertEquals("Bug(Android 13)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    // Neither text that cannot be parsed nor JSON without an address starts anything, so the one
    // null check below covers both calls.
    JSZenSystemService.sendMail("not json");
    JSZenSystemService.sendMail("{\"title\":\"Bug\",\"body\":\"Hi\"}");
    assertNull(nextStarted());

    ZNativeUtil.openEmailAccount();
    Intent chooser = nextStarted();
    // The account call wraps an app-email intent in a chooser and starts nothing else.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).hasCategory(Intent.CATEGORY_APP_EMAIL));
    assertNull(nextStarted());
  }

  @Test
  public void deviceFactsForTheGame() {
    // Robolectric's settings provider returns what is put here, so both ID getters can be checked
    // against a known value.
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    assertEquals("a1b2c3", ZNativeUtil.getUUID());
    assertEquals("a1b2c3", ZNativeUtil.GetAndroidId());
    assertEquals(Build.MODEL, ZNativeUtil.GetDeviceModel());
    assertEquals(Build.MODEL, ZNativeUtil.getDeviceCode());
    assertEquals(Build.VERSION.RELEASE, ZNativeUtil.GetOSVersion());
    assertEquals(Locale.getDefault().getLanguage(), ZNativeUtil.GetLanguage());
    assertEquals(Locale.getDefault().getCountry(), ZNativeUtil.getCountryCode());
    assertEquals(Locale.getDefault().getCountry(), JSZenSystemService.getCountryCode());
    assertEquals("com.lorvetor.basic7", ZNativeUtil.getAppPackageName());
    assertEquals("googleplay", ZNativeUtil.getDeployPlatform());
    assertTrue(ZNativeUtil.GetExternalStorageDirectory().length() > 0);
    assertTrue(Long.parseLong(ZNativeUtil.getSystemUpTime()) >= 0);
    assertTrue(Long.parseLong(JSZenSystemService.getSystemUpTime()) >= 0);
    // The empty alternative before the bar lets getIP return an empty string as well as a dotted
    // four-part address.
    assertTrue(ZNativeUtil.getIP().matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
    assertTrue(ZNativeUtil.getGaid().length() > 0);
    assertEquals(ZNativeUtil.getGaid(), ZNativeUtil.getGaid());
    assertFalse(ZNativeUtil.isInterfaceLandscape());
    // Under the test's default configuration, the device is not landscape and the orientation
    // getter gives 0.
    assertEquals(0, JSZenSystemService.getDeviceOrientation());

    // The level comes from the sticky battery broadcast: a level of 3 on a scale of 4 is reported
    // as 75 percent.
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 4));
    assertEquals(75, JSZenSystemService.getBatteryLevel());
  }

  @Test
  public void networkTypeForTheGame() {
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    // Wi-Fi maps to 1, mobile on LTE to 4, and no active network to 0.
    assertEquals(1, JSZenSystemService.getAPNType());
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    assertEquals(4, JSZenSystemService.getAPNType());
    shadowOf(connectivity).setActiveNetworkInfo(null);
    assertEquals(0, JSZenSystemService.getAPNType());
  }

  @Test
  public void orientationRequests() {
    JSZenSystemService.setDeviceOrientation(1);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    JSZenSystemService.setDeviceOrientation(2);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    // A request of 7 also yields landscape, like 2, and 0 lets the full sensor decide.
    JSZenSystemService.setDeviceOrientation(7);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    JSZenSystemService.setDeviceOrientation(0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
  }

  @Test
  public void deepLinkAndLaunchNotificationAreKeptForTheGame() {
    ZNativeUtil.setDeepLinkUrl("solitaire://daily/12");
    assertEquals("solitaire://daily/12", ZNativeUtil.getDeepLinkUrl());
    ZNativeUtil.setLaunchNotification("{\"tid\":\"4\"}");
    assertEquals("{\"tid\":\"4\"}", ZNativeUtil.getLaunchNotification());
  }

  @Test
  public void backEndsTheGameAndItsProcess() {
    activity.onBackPressed();
    assertTrue(activity.isFinishing());

    // Destroying the game's activity through the controller kept by the base class ends the
    // process as well.
    game.pause().stop().destroy();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
