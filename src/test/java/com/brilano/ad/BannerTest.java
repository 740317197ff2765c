/*
 * Robolectric tests of AdMob banners in the running game activity. Each test inserts banner units,
 * runs the main looper, then finds the AdView among the activity content's children and checks its
 * visibility, layout size, or removal. Failed loads are counted from log messages under the
 * adchannel_admob tag. The animation test reads the next scheduled task time from the main looper.
 */
package com.brilano.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import net.brilano.GameTestBase;
import net.brilano.SolitaireJS;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's part: an AdMob channel with banner units, shown in the game's activity. */
public class BannerTest extends GameTestBase {
  private SolitaireJS activity;
  private ZenAdChannelAdMob channel;

  @Before
  public void startTheGame() {
    activity = startGame();
    channel = new ZenAdChannelAdMob();
  }

  /**
   * Returns the first AdView directly under the content view, or null. A null result means the
   * banner is detached, which is a stronger check than a hidden one.
   */
  private AdView banner() {
    ViewGroup content = activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof AdView) {
        return (AdView) content.getChildAt(i);
      }
    }
    return null;
  }

  /**
   * Logs accumulate, so tests compare this count before and after a step rather than checking an
   * absolute number.
   */
  private int failedLoads() {
    int failed = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adchannel_admob")) {
      failed += item.msg.contains("failed to load") ? 1 : 0;
    }
    return failed;
  }

  @Test
  public void loadedBannerShowsOnlyForASupportedOrientationAndHides() {
    channel.insertBannerController(activity, "banner-1", 5);
    idle();
    assertTrue(channel.isBannerAdReady());

    // While the game is in portrait, nothing is attached, and the following position change has no
    // banner to move.
    channel.showBannerAd(true, false); // landscape only, the game is in portrait
    channel.setBannerPosition(1);
    assertNull(banner());
    channel.hideBannerAd();
    channel.setBannerPosition(0);
    channel.showBannerAd(false, true);
    assertEquals(View.VISIBLE, banner().getVisibility());
    // The AdView centres its ad: twice the screen's height less the banner's puts the ad at the bottom.
    int bannerHeight = banner().getAdSize().getHeightInPixels(activity);
    // For example, with a decor height of 1920 and a banner height of 150, the expected layout
    // height is 3690.
    assertEquals(2 * activity.getWindow().getDecorView().getHeight() - bannerHeight, banner().getLayoutParams().height);

    channel.setBannerPosition(1); // the banner that shows moves to the top
    // At the top position, the layout height shrinks to exactly the banner's own height.
    assertEquals(bannerHeight, banner().getLayoutParams().height);
    assertEquals(View.VISIBLE, banner().getVisibility());
    channel.hideBannerAd();
    assertNull(banner());
  }

  @Test
  public void failedUnitIsLoadedAgainWhenTheBestUnitIsSoughtAndStatesArePerUnit() {
    channel.insertBannerController(activity, "", 1);
    channel.insertBannerController(activity, "banner-1", 5);
    idle();
    // States come in priority order, highest first: banner-1 is loaded (1) and the empty unit is
    // not (0).
    assertArrayEquals(new int[] {1, 0}, channel.queryBannerAdStateByChannel());

    int failed = failedLoads();
    assertTrue(channel.isBannerAdReady());
    idle();
    // Asking whether a banner is ready starts another load of the failed unit. Once the looper
    // runs, that load shows up as exactly one more failure in the log.
    assertEquals(failed + 1, failedLoads());
  }

  @Test
  public void rotationMovesAShowingBannerAndHidesAnUnsupportedOne() {
    channel.insertBannerController(activity, "banner-1", 5);
    idle();
    channel.showBannerAd(true, true);
    AdView shown = banner();

    RuntimeEnvironment.setQualifiers("+land");
    game.configurationChange();
    // Rotation keeps the same AdView. Its width then matches the decor view's height as read after
    // the change.
    assertEquals(shown, banner());
    assertEquals(activity.getWindow().getDecorView().getHeight(), banner().getLayoutParams().width);
    assertEquals(View.VISIBLE, banner().getVisibility());

    channel.showBannerAd(false, true);
    RuntimeEnvironment.setQualifiers("+port");
    game.configurationChange();
    RuntimeEnvironment.setQualifiers("+land");
    game.configurationChange();
    // Once landscape is disallowed, the next switch into landscape removes the banner entirely.
    assertNull(banner());
  }

  @Test
  public void bannerBouncesEveryAnimationInterval() {
    channel.insertBannerController(activity, "banner-1", 5);
    channel.setBannerAnimationInterval(5);
    try {
      idleFor(122); // the first bounce comes after the interval the banner was made with, 120 seconds
      Duration nextBounce = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
          .minusMillis(SystemClock.uptimeMillis());
      // The first bounce at 120 s schedules the next one 5 s later, at 125 s. Seen from 122 s,
      // that is 3 s away; the test accepts anything from 3 s up to just under 4 s.
      assertTrue(nextBounce.compareTo(Duration.ofSeconds(3)) >= 0 && nextBounce.compareTo(Duration.ofSeconds(4)) < 0);
    } finally {
      // The finally block puts the interval back to 120 even when an assertion throws.
      channel.setBannerAnimationInterval(120);
    }
  }
}
