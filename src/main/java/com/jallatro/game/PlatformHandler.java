/*
 * Entry points the Lua game calls. Every hop to the UI thread goes through the activity that
 * SDKWrapper.onCreate stored, so nothing here may be called before AppActivity.onCreate has run.
 * callPlugin also turns a JSON array of arguments into a Vector and finds the Plugin subclass by
 * its simple name under the plugins package. exit alone runs on the caller's thread.
 */
package com.jallatro.game;

import com.jallatro.game.plugins.Plugin;

import java.util.Vector;

import org.json.JSONArray;

// The static calls of the Lua game; each goes to the wrapper on the UI thread.
public class PlatformHandler {

	/**
	 * Activity.runOnUiThread runs the action at once when called on the UI thread, and otherwise
	 * posts it to that thread, so the order of calls from one thread is kept.
	 */
	private static void runOnUiThread(Runnable action) {
		SDKWrapper.getInstance().mActivity.runOnUiThread(action);
	}

	public static void init() {
		runOnUiThread(() -> SDKWrapper.getInstance().init());
	}

	public static void login() {
		runOnUiThread(() -> SDKWrapper.getInstance().login());
	}

	public static void logout() {
		runOnUiThread(() -> SDKWrapper.getInstance().logout());
	}

	public static void pay(final String roleInfo, final String orderInfo) {
		runOnUiThread(() -> SDKWrapper.getInstance().pay(roleInfo, orderInfo));
	}

	public static void setGameRoleInfo(final String roleInfo) {
		runOnUiThread(() -> SDKWrapper.getInstance().setGameRoleInfo(roleInfo));
	}

	// asks the SDK to exit; it calls exit() once confirmed
	public static void exitSDK() {
		runOnUiThread(() -> SDKWrapper.getInstance().exit());
	}

	// params: the function's parameters as a JSON array
	public static void callPlugin(final String pluginName, final String funcName, final String params) {
		runOnUiThread(() -> {
			try {
				// A params string that is not a JSON array throws here, so no plugin is invoked.
				// Elements keep their JSON types: ["Energy","Full again",7] gives two Strings and
				// an Integer.
				JSONArray array = new JSONArray(params);
				Vector<Object> vector = new Vector<Object>();
				for (int i = 0; i < array.length(); i++) {
					vector.add(array.get(i));
				}
				// "JPush" resolves to com.jallatro.game.plugins.JPush, and its static getInstance
				// is invoked with no receiver. A missing class or method, or a failure inside
				// execute, ends in the catch below, where the trace is printed and the call is
				// dropped.
				Plugin plugin = (Plugin) Class.forName(Plugin.class.getPackage().getName() + "." + pluginName).getMethod("getInstance").invoke(null);
				plugin.execute(funcName, vector);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Unlike the calls above, this finishes the activity directly and is not posted to the UI
	 * thread.
	 */
	public static void exit() {
		SDKWrapper.getInstance().mActivity.finish();
	}
}
