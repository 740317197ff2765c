package com.torreno.ad;

/**
 * What the game is handed for each loaded ad unit: a way to show it.
 */
public interface ZenShowAdProtocal {
  void doShowAd(int adShowFlag);
}
