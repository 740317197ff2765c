package com.brilano.zensdk;

/**
 * What ZenSDK asks of the game's activity.
 */
public interface ZenGameListener {
	void runOnJavaThread(Runnable r);

	void beforeProcessTerminate();
}
