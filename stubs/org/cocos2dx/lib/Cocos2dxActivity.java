// Stand-in for the cocos2d-x engine's activity (a game engine, not rebuilt): a plain Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	// no GL thread here: runs on the UI thread
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
