/*
 * Tests of ZenAdChannelFacebookNative, built from the activity, two numbers and a list of
 * placement ids. It loads the placements, opens FacebookNativeAdView or OneFacebookNativeAdView to
 * show them, and reports clicks, show results and closing through the game calls the base records.
 * openedScreen checks which activity the channel started and drives it through its lifecycle with
 * Robolectric.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brilano.thirdparty.R;
import java.util.List;
import java.util.Set;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game's part: a Facebook native channel over several placements. An empty placement fails. */
public class FacebookNativeTest extends GameTestBase {
  private Activity activity;

  @Before
  public void startTheGame() {
    activity = startGame();
  }

  /**
   * Takes the next intent the game activity started and asserts that it targets the expected
   * class. It then builds that screen from the same intent so the screen receives its extras;
   * setup runs create, start and resume.
   */
  private <T extends Activity> ActivityController<T> openedScreen(Class<T> screen) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup();
  }

  @Test
  public void everyPlacementLoadsAndTheScreenShowsThemThenClosingReportsAndLoadsAgain() {
    ZenAdChannelFacebookNative channel = new ZenAdChannelFacebookNative(activity, 3, 2, new String[] {"p-b", "p-a"});
    channel.loadAd();
    idle();
    // Each placement loads on its own, and the pair also appears as "p-a:p-b", even though the ids
    // were given as p-b, p-a.
    assertEquals(Set.of("p-a", "p-a:p-b", "p-b"), channel.getLoadedAdUnits().keySet());

    channel.showAd(6);
    ActivityController<FacebookNativeAdView> screen = openedScreen(FacebookNativeAdView.class);
    LinearLayout adList = screen.get().findViewById(R.id.native_ad_list);
    // The screen shows one row per placement, with p-a first.
    assertEquals(2, adList.getChildCount());
    assertEquals("Ad p-a", ((TextView) adList.getChildAt(0).findViewById(R.id.native_ad_title)).getText().toString());
    assertEquals("Install", ((TextView) adList.getChildAt(1).findViewById(R.id.native_ad_cta)).getText().toString());

    adList.getChildAt(1).findViewById(R.id.native_ad_cta).performClick();
    // A click on the second row's call-to-action is reported as a click on p-b, and only once.
    assertEquals(List.of("ZenInterstitialAdListener.onClickAd(facebook_native, p-b)"), gameCalls("ZenInterstitialAdListener.onClickAd"));

    screen.pause().stop().destroy();
    // Closing the screen reports one success with flag 6 for each of the two ads, but only one
    // finished notice to the channel.
    assertEquals(2, gameCalls("ZenInterstitialAdListener.onShowAdSucceeded(facebook_native, 6, ").size());
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(facebook_native, 6, ZEN_AD_SHOW_SUCCEED)"), gameCalls("ZenSDKAdChannel"));
    // Until the looper runs the reload that closing starts, the channel is not ready.
    assertFalse(channel.isAdReady());
    idle();
    assertTrue(channel.isAdReady());
  }

  @Test
  public void oneAdScreenFitsItsAdIntoTheScreen() {
    // Built with only the activity and placements, this channel reports under the name
    // one_facebook_native.
    ZenAdChannelFacebookNative channel = new ZenAdChannelFacebookNative(activity, new String[] {"p-a"});
    channel.showAdWhenReady(5);
    // With nothing loaded, the channel answers NOT_READY at once, yet the load that follows still
    // opens the screen for flag 5.
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(one_facebook_native, 5, ZEN_AD_NOT_READY)"), gameCalls("ZenSDKAdChannel"));
    idle();

    OneFacebookNativeAdView screen = openedScreen(OneFacebookNativeAdView.class).get();
    idle();
    View wrapper = screen.findViewById(R.id.native_ad_wrapper);
    View container = screen.findViewById(R.id.native_ad_container);
    assertEquals("Ad p-a", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
    // The smaller of the two ratios fits the container inside the wrapper and keeps its
    // proportions. For example, a 1080x1920 wrapper and a 1200x1000 container give min(0.9, 1.92)
    // = 0.9.
    float scale = Math.min((float) wrapper.getWidth() / container.getWidth(), (float) wrapper.getHeight() / container.getHeight());
    assertEquals(scale, container.getScaleX(), 0.001f);
    assertEquals(scale, container.getScaleY(), 0.001f);
  }

  @Test
  public void failedPlacementIsTriedAgainUpToItsLimit() {
    ZenAdChannelFacebookNative channel = new ZenAdChannelFacebookNative(activity, 3, 2, new String[] {"", "p-a"});
    channel.loadAd();
    idleFor(30);
    // Over 30 seconds the empty placement fails exactly twice, so its retries stop at a limit; p-a
    // loads alone.
    assertEquals(2, gameCalls("ZenInterstitialAdListener.onLoadAdFailed(facebook_native, , ").size());
    assertEquals(Set.of("p-a"), channel.getLoadedAdUnits().keySet());
  }

  @Test
  public void outOfDateAdsAreLoadedAgain() throws Exception {
    ZenAdChannelFacebookNative channel = new ZenAdChannelFacebookNative(activity, 3, 2, new String[] {"p-a"});
    channel.loadAd();
    idle();
    // With a maximum age of 600 seconds, nothing is out of date yet.
    channel.reloadOutOfDateAds(600);
    Thread.sleep(1100);
    // After 1.1 seconds, a maximum age of 0 makes the loaded ads out of date. This gives one
    // reload report and a second load success for p-a.
    channel.reloadOutOfDateAds(0);
    idle();
    assertEquals(1, gameCalls("ZenAdUtils.onReloadOutOfDateAds(facebook_native, , ").size());
    assertEquals(2, gameCalls("ZenAdUtils.doOnLoadAdSucceeded(facebook_native, p-a, ").size());
  }
}
