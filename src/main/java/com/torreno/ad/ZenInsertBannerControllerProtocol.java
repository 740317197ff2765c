package com.torreno.ad;

import android.app.Activity;

/**
 * How the game adds a banner unit to a channel.
 */
public interface ZenInsertBannerControllerProtocol {
  void insertBannerController(Activity activity, String adUnitId, int priority);
}
