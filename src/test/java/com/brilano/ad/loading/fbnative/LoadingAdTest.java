/*
 * Tests of the Facebook native loading-screen ad, which ZenAdManager.showFbNativeLoadingAd shows
 * in a PopupWindow given a placement, a skip label, a number and a flag. The ad closes only after
 * the game reports its loading done. While it shows, CanShowAdImmediately is false, and its end is
 * reported once through informFbNativeLoadingAdDone.
 */
package com.brilano.ad.loading.fbnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.brilano.ad.ZenAdManager;
import com.brilano.thirdparty.R;
import java.time.Duration;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The game's part: it starts the loading-screen ad and says when it has loaded. */
public class LoadingAdTest extends GameTestBase {
  private Activity activity;

  @Before
  public void startTheGame() {
    activity = startGame();
  }

  private PopupWindow popup() {
    // Returns the most recent popup the application has seen; after a rotation, that is the
    // rebuilt one.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  private TextView text(int id) {
    return popup().getContentView().findViewById(id);
  }

  @Test
  public void countdownEndsOnlyAfterTheGameHasLoaded() {
    ZenAdManager.getInstance().showFbNativeLoadingAd(activity, "loading-p", "Skip", 2, false);
    idle();
    PopupWindow window = popup();
    assertTrue(window.isShowing());
    assertFalse(ZenAdManager.CanShowAdImmediately());

    idleFor(10);
    assertTrue(window.isShowing());
    // Ten seconds past the count, the popup still shows and nothing is reported, because the
    // game's loading has not finished.
    assertEquals(0, gameCalls("ZenFbNativeLoadingAd").size());

    ZenAdManager.getInstance().onGameLoadingDone();
    idleFor(1);
    assertFalse(window.isShowing());
    // Within a second of the game finishing, the popup closes and its end is reported exactly
    // once.
    assertEquals(1, gameCalls("ZenFbNativeLoadingAd.informFbNativeLoadingAdDone()").size());
    assertTrue(ZenAdManager.CanShowAdImmediately());
  }

  @Test
  public void skipButtonAppearsWhenAdAndGameAreInAndClosesTheAd() {
    ZenAdManager.getInstance().showFbNativeLoadingAd(activity, "loading-p", "Skip", 5, true);
    idle();
    assertEquals("Ad loading-p", text(R.id.fbnl_ad_title).getText().toString());
    assertEquals("Install", text(R.id.fbnl_ad_call_to_action_text).getText().toString());
    ImageButton skip = popup().getContentView().findViewById(R.id.fbnl_skip_button);
    // Before the game has loaded, the skip button has no image.
    assertNull(skip.getDrawable());

    ZenAdManager.getInstance().onGameLoadingDone();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertNotNull(skip.getDrawable());
    // Shortly after the game is done, the skip image appears and the label combines the skip text
    // with a number.
    assertEquals("Skip 3", text(R.id.fbnl_skip_text).getText().toString());

    skip.performClick();
    assertFalse(popup().isShowing());
    assertTrue(ZenAdManager.CanShowAdImmediately());
    idleFor(10); // the countdown ends with the skip
    assertEquals(1, gameCalls("ZenFbNativeLoadingAd.informFbNativeLoadingAdDone()").size());
  }

  @Test
  public void anAdThatLoadsAfterTheGameStillGetsTheSkipButton() {
    ZenAdManager.getInstance().showFbNativeLoadingAd(activity, "loading-p", "Skip", 5, true);
    // The game finishes before the ad loads, the reverse of the order in the other skip test.
    ZenAdManager.getInstance().onGameLoadingDone();
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals("Skip 3", text(R.id.fbnl_skip_text).getText().toString());
    popup().getContentView().findViewById(R.id.fbnl_skip_button).performClick();
    assertFalse(popup().isShowing());
  }

  @Test
  public void anAdThatLoadsAfterTheEndIsIgnored() {
    // Built directly with a count of 1, and the game done at once, this ad ends within 2 seconds
    // before any ad has loaded.
    ZenFbNativeLoadingAd loadingAd = new ZenFbNativeLoadingAd(activity, "loading-p", "Skip", 1, false);
    loadingAd.onLoadingDone();
    idleFor(2);
    assertFalse(popup().isShowing());

    // A late load callback, here with a null ad, must not bring the popup back.
    loadingAd.new FbNativeLoadingAdListener().onAdLoaded(null);
    assertFalse(popup().isShowing());
  }

  @Test
  public void rotationRebuildsTheView() {
    ZenAdManager.getInstance().showFbNativeLoadingAd(activity, "loading-p", "Skip", 5, true);
    idle();
    PopupWindow portrait = popup();

    RuntimeEnvironment.setQualifiers("+land");
    game.configurationChange();
    assertNotSame(portrait, popup());
    // Rotation replaces the popup: the old one is dismissed and the new one shows the same ad.
    assertFalse(portrait.isShowing());
    assertTrue(popup().isShowing());
    assertEquals("Ad loading-p", text(R.id.fbnl_ad_title).getText().toString());
  }
}
