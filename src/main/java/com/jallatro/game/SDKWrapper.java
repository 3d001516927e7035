/*
 * Base for the sign-in and billing wrapper: a lazily created singleton, always an XMWSDKWrapper,
 * that AppActivity feeds its lifecycle callbacks to. Subclasses implement the game calls and
 * report back through onInitResult, onLoginResult and onLogoutResult. These build a flat JSON
 * object and run the Lua global of the same name on the GL thread. When mInitResult holds a
 * non-empty value, a later permission result with every permission granted sends it to Lua again.
 */
package com.jallatro.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public abstract class SDKWrapper {

	/**
	 * Created by the first getInstance call and never reset afterwards.
	 */
	private static SDKWrapper instance = null;

	protected AppActivity mActivity;
	/**
	 * An empty string means no init result is held; onRequestPermissionsResult tests for exactly
	 * that.
	 */
	protected String mInitResult = "";
	protected String mInitMessage = "";
	protected String mInitTrace = "";
	protected String mLastRoleInfo;
	protected int mLastLevel;

	public static SDKWrapper getInstance() {
		if (instance == null) {
			instance = new XMWSDKWrapper();
		}
		return instance;
	}

	public abstract void init();

	public abstract void login();

	public abstract void pay(String roleInfo, String orderInfo);

	public abstract void logout();

	public abstract void exit();

	public abstract void setGameRoleInfo(String roleInfo);

	public abstract String getChannelName();

	public void onCreate(AppActivity activity) {
		mActivity = activity;
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Returning false makes AppActivity pass the result on to the base activity; a subclass
	 * returns true when it handled the result itself.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A single denied entry returns here and nothing is sent. For example, {0, -1} stops at
		// the second entry, while {0, 0} goes on to the replay. An empty grantResults array also
		// passes the loop. The request code is not checked.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) return;
		}
		if (!mInitResult.equals("")) {
			onInitResult(mInitResult, mInitMessage, mInitTrace);
		}
	}

	// true when the permissions are granted, else asks for the missing ones
	protected boolean checkAndRequestPermission() {
		// Only the permissions not yet granted are requested, so after a partial grant just the
		// one still missing is asked for. Request code 1 comes back in onRequestPermissionsResult.
		List<String> missing = new ArrayList<String>();
		for (String permission : new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE }) {
			if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) return true;
		mActivity.requestPermissions(missing.toArray(new String[0]), 1);
		return false;
	}

	public void onInitResult(String result, String message, String trace) {
		callLua("onInitResult", "result", result, "message", message, "trace", trace);
	}

	public void onLoginResult(String result, String message, String trace, String userInfo) {
		callLua("onLoginResult", "result", result, "message", message, "trace", trace, "userInfo", userInfo);
	}

	public void onLogoutResult(String result, String message, String trace) {
		callLua("onLogoutResult", "result", result, "message", message, "trace", trace);
	}

	// hands the arguments as a JSON string to the Lua global function of that name
	private void callLua(final String function, String... keysAndValues) {
		Map<String, String> args = new HashMap<String, String>();
		// Entries are read as key, value pairs, so an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException. A repeated key keeps its later value. For example,
		// ("result","success","message","") gives {"result":"success","message":""}, with key
		// order left to the HashMap.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			args.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final String json = new JSONObject(args).toString();
		// The JSON is built on the calling thread; only the Lua call moves to the GL thread.
		mActivity.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, json));
	}
}
