package com.brilano.ad.nativead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import net.brilano.GameTestBase;
import org.junit.Before;
import org.junit.Test;

/** The game's part: it names its placements, then reads the loaded ads to draw them itself. */
public class NativeManagerTest extends GameTestBase {
  @Before
  public void loadThePlacements() {
    ZenFbNativeAdManagerImplAndroid.setActivity(startGame());
    ZenFbNativeAdManagerImplAndroid.setPlacementIds(new String[] {"n-a", "", "n-c"});
    idle();
  }

  @Test
  public void everyPlacementLoadsAndTheLoadedOnesGiveTheirTexts() {
    assertArrayEquals(new int[] {0, 2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    assertEquals("Ad n-a", ZenFbNativeAdManagerImplAndroid.getTitle(0));
    assertEquals("The ad of placement n-c", ZenFbNativeAdManagerImplAndroid.getBody(2));
    assertEquals("Install", ZenFbNativeAdManagerImplAndroid.getCallToAction(0));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(1));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(3));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getIconUrl(1));
    assertEquals("", ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(-1));
  }

  @Test
  public void imagesAreWhereThePathsSay() throws Exception {
    File icon = new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(0));
    File cover = new File(ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(0));
    assertEquals(new File(context.getFilesDir(), "n-a/icon.png"), icon);
    assertEquals(new File(context.getFilesDir(), "n-a/cover_image.png"), cover);
    for (int i = 0; i < 500 && !(icon.length() > 0 && cover.length() > 0); i++) {
      Thread.sleep(10);
    }
    assertTrue(icon.length() > 0 && cover.length() > 0);
  }

  @Test
  public void failedAdIsTriedAgainByTheNextLoad() {
    ZenFbNativeAdManagerImplAndroid.setCacheStatusFailed(0);
    assertArrayEquals(new int[] {2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    ZenFbNativeAdManagerImplAndroid.loadAds(new int[0]);
    idle();
    assertArrayEquals(new int[] {0, 2}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
  }
}
