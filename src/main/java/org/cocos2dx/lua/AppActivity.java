/*
 * The game's activity. It hands each lifecycle and Android callback to the SDKWrapper singleton
 * after the super call, and sets up push notifications once in onCreate. onCreate must run before
 * any PlatformHandler call, because it gives the wrapper the activity those calls post through.
 * onActivityResult reverses that order: the wrapper sees the result first, and the base activity
 * gets it only when the wrapper returns false.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jallatro.game.SDKWrapper;
import com.jallatro.game.plugins.JPush;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this activity to the wrapper before push setup. JPush gets the Application context
		// rather than the activity.
		SDKWrapper.getInstance().onCreate(this);
		JPush.getInstance().init(getApplication());
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKWrapper.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKWrapper.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKWrapper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKWrapper.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKWrapper.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKWrapper.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKWrapper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKWrapper.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKWrapper.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKWrapper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets the wrapper send a held init result to Lua once every permission is granted.
		SDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
