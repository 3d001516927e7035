// Stand-in for the XMW SDK (a sign-in and billing service, not rebuilt): init, logout and exit
// answer 0, login answers 0 with a fresh authorization code, pay answers unpaid; role, pay and
// progress calls log what they get.
package com.xmwsdk.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.GameRoleInfo;
import com.xmwsdk.model.PayInfo;

import java.util.UUID;

public class XmwMatrix {

	private static final XmwMatrix instance = new XmwMatrix();

	public XmwIDispatcherCallback changeUserCallBack;

	public static XmwMatrix getInstance() {
		return instance;
	}

	public void initxmw(Activity activity, XmwIDispatcherCallback callback, boolean landscape) {
		callback.onFinished(0, "");
	}

	public void setChangeUserCallBack(XmwIDispatcherCallback callback) {
		changeUserCallBack = callback;
	}

	public void invokeLogin(Activity activity, XmwIDispatcherCallback callback, boolean landscape) {
		callback.onFinished(0, "{\"authorization_code\":\"" + UUID.randomUUID() + "\"}");
	}

	public void invokePay(Activity activity, XmwIDispatcherCallback callback, PayInfo payInfo) {
		Log.i("XmwMatrix", "invokePay " + payInfo);
		callback.onFinished(1, "unpaid");
	}

	public void logoutXMW(Activity activity, XmwIDispatcherCallback callback) {
		callback.onFinished(0, "");
	}

	public void exitXMW(Activity activity, XmwIDispatcherCallback callback) {
		callback.onFinished(0, "");
	}

	public void setGameRole(GameRoleInfo roleInfo) {
		Log.i("XmwMatrix", "setGameRole " + roleInfo);
	}

	public void upDataRole(GameRoleInfo roleInfo) {
		Log.i("XmwMatrix", "upDataRole " + roleInfo);
	}

	public void progress() {
		Log.i("XmwMatrix", "progress");
	}

	public void disprogress() {
		Log.i("XmwMatrix", "disprogress");
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
