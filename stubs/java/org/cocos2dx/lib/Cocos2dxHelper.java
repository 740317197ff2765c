/*
 * Stand-in for the cocos2d-x engine's helper: ends the app's process, as the engine does when the
 * game quits.
 */
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {
	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
