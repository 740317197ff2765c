/*
 * Tests of the static ZenFbNativeAdManagerImplAndroid, from which the game reads native ads. Given
 * the activity and placement ids, it loads each placement, lists the indices that loaded, returns
 * texts and image file paths by index, and loads failed ones again. idleUntilLoaded runs the main
 * looper one task at a time. When the looper is idle it sleeps briefly, so work finishing on other
 * threads can post its results.
 */
package com.brilano.ad.nativead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.util.Arrays;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The game's part: it names its placements, then reads the loaded ads to draw them itself. */
public class NativeManagerTest extends GameTestBase {
  @Before
  public void loadThePlacements() {
    ZenFbNativeAdManagerImplAndroid.setActivity(startGame());
    ZenFbNativeAdManagerImplAndroid.setPlacementIds(new String[] {"n-a", "", "n-c"});
  }

  /** Runs the main looper a task at a time, and stops as soon as the ad reads as loaded. */
  private static void idleUntilLoaded(int index) throws InterruptedException {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // The cap of 5000 passes keeps a placement that never loads from hanging the test; the
    // following assertion fails instead.
    for (int i = 0; i < 5000
        && Arrays.stream(ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded()).noneMatch(j -> j == index); i++) {
      if (looper.isIdle()) {
        Thread.sleep(1);
      } else {
        looper.runOneTask();
      }
    }
  }

  @Test
  public void everyPlacementLoadsAndTheLoadedOnesGiveTheirTexts() throws Exception {
    idleUntilLoaded(0);
    idleUntilLoaded(2);
    // Index 1 has an empty id and fails, so only indices 0 and 2 are listed, in ascending order.
    assertArrayEquals(new int[] {0, 2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    assertEquals("Ad n-a", ZenFbNativeAdManagerImplAndroid.getTitle(0));
    assertEquals("The ad of placement n-c", ZenFbNativeAdManagerImplAndroid.getBody(2));
    assertEquals("Install", ZenFbNativeAdManagerImplAndroid.getCallToAction(0));
    // Failed and out-of-range indices, whether 1, 3 or -1, give an empty string rather than null.
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(1));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(3));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getIconUrl(1));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(-1));
  }

  @Test
  public void imagesAreWhereThePathsSayOnceTheAdReadsAsLoaded() throws Exception {
    idleUntilLoaded(0);
    File icon = new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(0));
    File cover = new File(ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(0));
    // Images are saved as <filesDir>/<placement>/icon.png and cover_image.png, and both are
    // non-empty once the ad reads as loaded.
    assertEquals(new File(context.getFilesDir(), "n-a/icon.png"), icon);
    assertEquals(new File(context.getFilesDir(), "n-a/cover_image.png"), cover);
    assertTrue(icon.length() > 0 && cover.length() > 0);
  }

  @Test
  public void failedAdIsTriedAgainByTheNextLoad() throws Exception {
    idleUntilLoaded(0);
    idleUntilLoaded(2);
    ZenFbNativeAdManagerImplAndroid.setCacheStatusFailed(0);
    assertArrayEquals(new int[] {2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    // After placement 0 is marked failed and drops out of the list, a load call even with an empty
    // index array loads it again.
    ZenFbNativeAdManagerImplAndroid.loadAds(new int[0]);
    idleUntilLoaded(0);
    assertArrayEquals(new int[] {0, 2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
  }
}
