/*
 * How a show request ended, as passed to Notify_OnAdFinished.
 */
package com.brilano.types;

public enum ZEN_AD_SHOW_RESULTS {
	ZEN_AD_SHOW_SUCCEED,
	ZEN_AD_SHOW_FAILED,
	ZEN_AD_NOT_READY
}
