package com.brilano.types;

/**
 * The game names a strategy by its position in this list; an id past the known ones gives
 * AD_CACHE_STRATEGY_UNKNOWN.
 */
public enum AD_CACHE_STRATEGY {
	AD_CACHE_STRATEGY_SYNC,
	AD_CACHE_STRATEGY_ASYNC,
	AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE,
	AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE,
	AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG,
	AD_CACHE_STRATEGY_SYNC_ONCE_ROUND,
	AD_CACHE_STRATEGY_CACHE_WITH_CONFIG,
	AD_CACHE_STRATEGY_UNKNOWN;

	public static AD_CACHE_STRATEGY valueOf(int id) {
		if (id < 0 || id >= AD_CACHE_STRATEGY_UNKNOWN.ordinal()) {
			return AD_CACHE_STRATEGY_UNKNOWN;
		}
		return values()[id];
	}
}
