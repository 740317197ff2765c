/*
 * Tests of ZenAdChannelAdMob interstitials. Each unit is added with a delay of 3, a try count and
 * a priority, then the channel loads while idle and idleFor advance the main looper. The tests
 * then check the game-facing calls the base records, the loaded units, and the manager's per-unit
 * states. Going by the test names, strategies 0, 3, 5 and 6 are sync, async-once-as-whole,
 * sync-once-round and cache-with-config; an unknown number keeps the current strategy, and the
 * default loads every unit at once.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.torreno.ad.FacebookInterstitialViewController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;

/** The game's part: it makes an AdMob channel, adds units, loads and shows. An empty unit id fails. */
public class InterstitialTest extends GameTestBase {
  private Activity activity;
  private ZenAdChannelAdMob channel;

  @Before
  public void startTheGame() {
    activity = startGame();
    channel = new ZenAdChannelAdMob();
  }

  /**
   * Only the try count and the priority vary between units; the delay to the next cache is always
   * 3.
   */
  private void addUnit(String adUnitId, int tryCacheTimes, int priority) {
    channel.insertInterstitialController(activity, adUnitId, 3, tryCacheTimes, priority);
  }

  private List<String> tries() {
    return gameCalls("ZenInterstitialAdListener.onTryLoadAd");
  }

  @Test
  public void byDefaultAllUnitsLoadAtOnceAndTheBestIsShownThenLoadedAgain() {
    addUnit("unit-low", 1, 1);
    addUnit("unit-high", 1, 10);
    channel.loadAd();
    idle();

    assertEquals(Set.of("unit-low", "unit-high"), channel.getLoadedAdUnits().keySet());
    assertTrue(Arrays.equals(new int[] {1, 1}, channel.getInterstitialViewManager().getIndicesOfLoadedUnits()));
    // Tries go out in priority order, highest first, even though unit-low was added first.
    assertEquals(List.of("ZenInterstitialAdListener.onTryLoadAd(admob, unit-high)",
        "ZenInterstitialAdListener.onTryLoadAd(admob, unit-low)"), tries());

    channel.showAd(7);
    idle();
    // The cache status lists units in priority order. The unit just shown, unit-high, reads 0 and
    // unit-low still reads 1.
    assertEquals(List.of("ZenInterstitialAdListener.onShowAdSucceeded(admob, 7, unit-high, [0, 1])"),
        gameCalls("ZenInterstitialAdListener.onShowAdSucceeded"));
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob, 7, ZEN_AD_SHOW_SUCCEED)"),
        gameCalls("ZenSDKAdChannel.Notify_OnAdFinished"));
    // After the close, the shown unit has loaded again.
    assertTrue(channel.getLoadedAdUnits().containsKey("unit-high"));

    idleFor(30); // AdmobInterstitialViewController's late dismissal is ignored
    assertEquals(1, gameCalls("ZenInterstitialAdListener.onShowAdSucceeded").size());
  }

  @Test
  public void defaultStrategyLoadsAgainEachRoundOfItsConfig() {
    addUnit("", 1, 1);
    channel.setInterstitialAdCacheConfigs(4, 2);
    channel.loadAd();
    idle();
    // An empty id fails with ERROR_CODE_INVALID_REQUEST on the first try.
    assertEquals(1, gameCalls("ZenInterstitialAdListener.onLoadAdFailed(admob, , ERROR_CODE_INVALID_REQUEST)").size());
    idleFor(4);
    idleFor(4);
    // With a cache interval of 4 and a retry count of 2, the two 4-second rounds bring the tries
    // to 2 in all.
    assertEquals(2, tries().size());
  }

  @Test
  public void failedUnitIsTriedAgainUntilItsLimit() {
    addUnit("", 3, 1);
    // An interval of 100 puts the config rounds outside the 30-second window. All 3 failures
    // therefore come from the unit's own tryCacheTimes of 3.
    channel.setInterstitialAdCacheConfigs(100, 1);
    channel.loadAd();
    idleFor(30);
    assertEquals(3, gameCalls("ZenInterstitialAdListener.onLoadAdFailed").size());
  }

  @Test
  public void syncStrategyHandsOnFromAFailedUnitAndStopsAtTheFirstLoaded() {
    addUnit("", 1, 10);
    addUnit("unit-b", 1, 5);
    addUnit("unit-c", 1, 1);
    channel.setInterstitialAdCacheStrategy(0);
    channel.setInterstitialAdCacheStrategy(42); // unknown: the strategy stays
    channel.loadAd();
    // Sync starts with the top-priority unit only, and it does so before the looper runs.
    assertEquals(List.of("ZenInterstitialAdListener.onTryLoadAd(admob, )"), tries());
    idle();

    assertEquals(List.of("ZenInterstitialAdListener.onTryLoadAd(admob, )",
        "ZenInterstitialAdListener.onTryLoadAd(admob, unit-b)"), tries());
    // After the empty unit fails, sync hands on to unit-b. Once unit-b loads, it stops, so unit-c
    // is never tried.
    assertEquals(Set.of("unit-b"), channel.getLoadedAdUnits().keySet());
  }

  @Test
  public void syncOnceRoundStrategyLoadsEveryUnitInTurn() {
    addUnit("unit-a", 1, 10);
    addUnit("", 1, 5);
    addUnit("unit-c", 1, 1);
    channel.setInterstitialAdCacheStrategy(5);
    channel.loadAd();
    // Once-round tries one unit at a time, starting at loadAd.
    assertEquals(1, tries().size());
    idle();

    assertEquals(3, tries().size());
    // The round goes on past the failed empty unit, so all three are tried and the other two load.
    assertEquals(Set.of("unit-a", "unit-c"), channel.getLoadedAdUnits().keySet());
  }

  @Test
  public void asyncOnceAsWholeStrategyLoadsAgainOnlyWhenNoneIsLeft() {
    addUnit("unit-a", 1, 10);
    addUnit("unit-b", 1, 5);
    channel.setInterstitialAdCacheStrategy(3);
    channel.loadAd();
    idle();
    assertEquals(2, gameCalls("ZenAdUtils.doOnLoadAdSucceeded").size());

    channel.showAd(1);
    idle();
    // Showing uses unit-a, the higher priority. One unit remains loaded, so nothing loads again.
    assertEquals(Set.of("unit-b"), channel.getLoadedAdUnits().keySet());
    channel.showAd(2);
    idle();
    // Showing the last loaded unit empties the cache, and then both units load again.
    assertEquals(Set.of("unit-a", "unit-b"), channel.getLoadedAdUnits().keySet());
  }

  @Test
  public void cacheWithConfigStrategyTriesOneUnitEachInterval() {
    addUnit("", 1, 10);
    addUnit("unit-b", 1, 5);
    channel.setInterstitialAdCacheStrategy(6);
    channel.setInterstitialAdCacheConfigs(2, 3);
    channel.loadAd();
    idle();
    // This strategy tries nothing at loadAd. It waits one interval, 2 seconds here, before each
    // single try.
    assertEquals(0, tries().size());
    idleFor(2);
    assertEquals(List.of("ZenInterstitialAdListener.onTryLoadAd(admob, )"), tries());
    idleFor(2);
    idleFor(2);
    // The empty unit is tried at 2 s and unit-b at 4 s. With unit-b loaded, the 6-second interval
    // makes no try.
    assertEquals(2, tries().size());
    assertTrue(channel.isAdReady());

    channel.reloadAd(); // starts again from the first unit
    idleFor(2);
    idleFor(2);
    // After reloadAd, the next two intervals add tries 3 and 4, again the empty unit and then
    // unit-b.
    assertEquals(4, tries().size());
    assertTrue(channel.isAdReady());
  }

  @Test
  public void nextUnitToLoadIsSoughtForOneLapOnly() {
    addUnit("unit-a", 1, 10);
    addUnit("unit-b", 1, 5);
    channel.loadAd();
    idle();
    InterstitialViewManager manager = channel.getInterstitialViewManager();
    List<String> visited = new ArrayList<>();
    manager.visitNextInitialDataItem("unit-a", item -> visited.add(item.getController().getAdUnitId()));
    // The search starts after unit-a and looks for a unit still in its initial state. Both units
    // are loaded, so the lap ends without a visit.
    assertEquals(List.of(), visited);
    manager.visitDataItem(1, item -> item.getController().reset());
    manager.visitNextInitialDataItem("unit-b", item -> visited.add(item.getController().getAdUnitId()));
    // Index 1 is unit-b, which was reset. Starting after unit-b, the lap wraps round and ends on
    // unit-b itself, so it is visited exactly once.
    assertEquals(List.of("unit-b"), visited);
  }

  @Test
  public void showWhenReadyWithoutAnAdIsServedByTheNextLoad() {
    addUnit("unit-a", 1, 1);
    channel.showAdWhenReady(9);
    idle();
    // With no ad loaded, the channel first answers NOT_READY. The load that follows then serves
    // the same flag 9 with a success.
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob, 9, ZEN_AD_NOT_READY)",
        "ZenSDKAdChannel.Notify_OnAdFinished(admob, 9, ZEN_AD_SHOW_SUCCEED)"), gameCalls("ZenSDKAdChannel"));
  }

  @Test
  public void showWhenReadyFailsWhileTheLoadingScreenAdIsUp() {
    ZenAdManager.getInstance().showFbNativeLoadingAd(activity, "loading-placement", "Skip", 3, false);
    addUnit("unit-a", 1, 1);
    channel.showAdWhenReady(9);
    idle();
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob, 9, ZEN_AD_NOT_READY)",
        "ZenSDKAdChannel.Notify_OnAdFinished(admob, 9, ZEN_AD_SHOW_FAILED)"), gameCalls("ZenSDKAdChannel"));
    assertEquals(List.of("ZenInterstitialAdListener.onShowAdFailed(admob, 9)"), gameCalls("ZenInterstitialAdListener.onShowAdFailed"));
    // While the loading-screen ad is up, the waiting show fails. The loaded ad is kept and is not
    // used up.
    assertTrue(channel.isAdReady());
  }

  @Test
  public void outOfDateAdsAreLoadedAgain() throws Exception {
    addUnit("unit-a", 1, 1);
    channel.loadAd();
    idle();
    channel.reloadOutOfDateAds(600);
    assertEquals(0, gameCalls("ZenAdUtils.onReloadOutOfDateAds").size());

    Thread.sleep(1100);
    channel.reloadOutOfDateAds(0);
    idle();
    // The reload report names the channel and unit-a, and the reload brings a second load success.
    assertTrue(gameCalls("ZenAdUtils.onReloadOutOfDateAds").get(0).startsWith("ZenAdUtils.onReloadOutOfDateAds(admob, unit-a, "));
    assertEquals(2, gameCalls("ZenAdUtils.doOnLoadAdSucceeded").size());
  }

  @Test
  public void crossPromotionFails() {
    assertFalse(channel.isCrossPromoteSupported());
    channel.showCrossPromoteAd(4);
    // This channel has no cross promotion, so a request for flag 4 is answered with SHOW_FAILED.
    assertEquals(List.of("ZenSDKAdChannel.Notify_OnAdFinished(admob, 4, ZEN_AD_SHOW_FAILED)"), gameCalls("ZenSDKAdChannel"));
  }

  @Test
  public void facebookInterstitialUnitInAChannelsManager() {
    ZenAdChannelBase facebook = new ZenAdChannelBase("", "facebook", false);
    // The Facebook controller is wired to the channel's own manager and given priority 5.
    facebook.insertInterstitialViewManager(new FacebookInterstitialViewController(activity, "fb-placement", 3, 1,
        facebook.getInterstitialViewManager(), false), 5);
    facebook.loadAd();
    idle();
    assertTrue(facebook.isAdReady());

    facebook.showAd(3);
    idle();
    assertEquals(List.of("ZenInterstitialAdListener.onShowAdSucceeded(facebook, 3, fb-placement, [0])"),
        gameCalls("ZenInterstitialAdListener.onShowAdSucceeded"));
    // The status [0] shows the single slot was used up. The channel is ready again once the looper
    // has run the reload.
    assertTrue(facebook.isAdReady());
  }
}
