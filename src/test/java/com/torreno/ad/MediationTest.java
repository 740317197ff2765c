/*
 * Drives the interstitial custom event the way AdMob's mediation would, and checks which listener
 * callbacks it reports and in what order. Ad loads answer through posts to the main looper, so
 * request() idles before a test reads heard. showInterstitial() starts an ad screen, which show()
 * takes from the activity's start queue and brings up itself. Closing that screen through its
 * lifecycle yields the dismiss callback.
 */
package com.torreno.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.brilano.ad.FacebookNativeAdView;
import com.brilano.ad.OneFacebookNativeAdView;
import com.brilano.thirdparty.R;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import java.util.ArrayList;
import java.util.List;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** AdMob's part: it asks the custom event for an interstitial of the placements in its parameter. */
public class MediationTest extends GameTestBase {
  /**
   * Each listener callback appends its name here, so one equals check tests both which callbacks
   * came and their order.
   */
  private final List<String> heard = new ArrayList<>();
  private final CustomEventInterstitialListener admob = new CustomEventInterstitialListener() {
    @Override public void onReceivedAd() { heard.add("received"); }
    @Override public void onFailedToReceiveAd() { heard.add("failed"); }
    @Override public void onPresentScreen() { heard.add("present"); }
    @Override public void onDismissScreen() { heard.add("dismiss"); }
    @Override public void onLeaveApplication() { heard.add("leave"); }
  };
  private Activity activity;
  private final FacebookNativeAdmobCustomEventInterstitial customEvent = new FacebookNativeAdmobCustomEventInterstitial();

  @Before
  public void startTheGame() {
    activity = startGame();
  }

  private void request(String placements) {
    customEvent.requestInterstitialAd(admob, activity, "label", placements, new MediationAdRequest(), null);
    // Without idling, neither "received" nor "failed" would have arrived yet, since the loads
    // answer on the main looper.
    idle();
  }

  private ActivityController<? extends Activity> show(Class<? extends Activity> screen) {
    customEvent.showInterstitial();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    // setup() takes the screen through create, start and resume, by which point the test expects
    // "present" to have been reported.
    return Robolectric.buildActivity(screen, intent).setup();
  }

  @Test
  public void twoPlacementsAreReceivedOnceBothLoadShownTogetherAndDismissedOnceBothClose() {
    request("p-a : p-b");
    assertEquals(List.of("received"), heard);

    ActivityController<? extends Activity> screen = show(FacebookNativeAdView.class);
    ((ViewGroup) screen.get().findViewById(R.id.native_ad_list)).getChildAt(0).performClick();
    screen.pause().stop().destroy();
    // A click on the first ad row counts as the ad's click and reaches AdMob as "leave";
    // destroying the screen then gives "dismiss".
    assertEquals(List.of("received", "present", "leave", "dismiss"), heard);
  }

  @Test
  public void onePlacementIsShownOnTheOneAdScreen() {
    request("p-a");
    ActivityController<? extends Activity> screen = show(OneFacebookNativeAdView.class);
    assertEquals(List.of("received", "present"), heard);
    screen.pause().stop().destroy();
    assertEquals(List.of("received", "present", "dismiss"), heard);
  }

  @Test
  public void theFirstErrorIsTheOnlyFailureReported() {
    // The parameter has blank entries on both sides of p-b, and the test expects a single "failed"
    // and no "received", even though p-b is named too.
    request(" : p-b : ");
    assertEquals(List.of("failed"), heard);
  }
}
