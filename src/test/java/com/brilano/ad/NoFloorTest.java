/*
 * Tests of ZenAdChannelAdmobNoFloor, a channel over one AdMob unit that reports as admob_nofloor.
 * They cover load, a show with a flag, the reload after the close, a show requested before the
 * load, and the retry after an empty id fails.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import net.brilano.GameTestBase;
import org.junit.Test;

/** The game's part: a channel over one AdMob unit, with no floors. */
public class NoFloorTest extends GameTestBase {
  @Test
  public void loadShowAndCloseReportSuccessAndLoadAgain() {
    ZenAdChannelAdmobNoFloor channel = new ZenAdChannelAdmobNoFloor(startGame(), "unit-nofloor");
    channel.loadAd();
    idle();
    assertTrue(channel.isAdReady());

    channel.showAd(2);
    idle();
    // This channel passes null as the cache status, where the multi-unit channels pass an array.
    assertEquals(List.of("ZenInterstitialAdListener.onShowAdSucceeded(admob_nofloor, 2, unit-nofloor, null)"),
        gameCalls("ZenInterstitialAdListener.onShowAdSucceeded"));
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob_nofloor, 2, ZEN_AD_SHOW_SUCCEED)"),
        gameCalls("ZenSDKAdChannel"));
    // Two load successes: the first load and the reload after the show closed.
    assertEquals(2, gameCalls("ZenAdUtils.doOnLoadAdSucceeded(admob_nofloor, unit-nofloor, ").size());
    assertTrue(channel.isAdReady());
  }

  @Test
  public void showWhenReadyBeforeTheLoadIsServedByIt() {
    ZenAdChannelAdmobNoFloor channel = new ZenAdChannelAdmobNoFloor(startGame(), "unit-nofloor");
    channel.showAdWhenReady(4);
    idle();
    // NOT_READY comes first, then the load that follows serves flag 4.
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob_nofloor, 4, ZEN_AD_NOT_READY)",
        "ZenSDKAdChannel.Notify_OnAdFinished(admob_nofloor, 4, ZEN_AD_SHOW_SUCCEED)"), gameCalls("ZenSDKAdChannel"));
  }

  @Test
  public void failedLoadReportsItsErrorAndTriesAgainLater() {
    ZenAdChannelAdmobNoFloor channel = new ZenAdChannelAdmobNoFloor(startGame(), "");
    channel.loadAd();
    idle();
    assertEquals(List.of("ZenInterstitialAdListener.onLoadAdFailed(admob_nofloor, , ERROR_CODE_INVALID_REQUEST)"),
        gameCalls("ZenInterstitialAdListener.onLoadAdFailed"));
    idleFor(5);
    // A second failure within 5 seconds of the first shows the load is tried again after it
    // failed.
    assertEquals(2, gameCalls("ZenInterstitialAdListener.onLoadAdFailed").size());
  }
}
