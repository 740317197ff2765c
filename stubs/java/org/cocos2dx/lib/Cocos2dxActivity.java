/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this build): it shows the
 * view that the game's activity makes and loads the engine's native library, which here is
 * stubs/jni/cocos2djs.c.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		System.loadLibrary("cocos2djs");
		setContentView(onCreateView());
	}
}
