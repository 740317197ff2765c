/*
 * An ad unit's states: it loads, it shows, then it returns to initial.
 */
package com.brilano.types;

public enum AD_STATE {
	AD_STATE_INITIAL,
	AD_STATE_LOADING,
	AD_STATE_LOADED,
	AD_STATE_SHOWING
}
