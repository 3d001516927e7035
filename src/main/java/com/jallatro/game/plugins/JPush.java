/*
 * Schedules local notifications through JPush as a lazily created singleton, and execute maps the
 * "localPush" command onto localPush. init(Application) must run first, since it stores the
 * application that localPush hands to JPush.
 */
package com.jallatro.game.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class JPush extends Plugin {
	
	private static JPush instance = null;
	
	private Application app = null;
	
	private int func = 0;
	
	public static JPush getInstance()
	{
		if (instance == null) {
			instance = new JPush();
		}
		return instance;
	}
	
	public void init(Application app) {
		this.app = app;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(app);
	}
	
	public void localPush(String title, String msg, String tag, int seconds)
	{
		JPushLocalNotification ln = new JPushLocalNotification();
		
		ln.setBuilderId(0);
		ln.setContent(msg);
		ln.setTitle(title);
		// tag must be a decimal number because it is parsed as the Long notification id; a
		// non-numeric tag throws NumberFormatException.
		ln.setNotificationId(Long.valueOf(tag));
		// Fires the given number of seconds from now, e.g. 10 gives the current time plus 10000
		// ms.
		ln.setBroadcastTime(System.currentTimeMillis() + seconds*1000);
		
		Map<String, String> extras = new HashMap<String, String>();
        extras.put("name", "jpush");
        extras.put("test", "111");
		ln.setExtras((new JSONObject(extras)).toString());
		
		JPushInterface.addLocalNotification(this.app, ln);
	}
	
	public void execute(String funcName, Vector params) {
		if ("localPush".equals(funcName)) {
			// params supplies the title, message and tag in that order, and the delay is always 10
			// seconds.
			localPush(String.valueOf(params.get(0)),String.valueOf(params.get(1)),String.valueOf(params.get(2)),10);
		}
	}
	
	public void init(Activity context) {
		
	}

	public void onCreate() {
		
	}

	public void onDestroy() {
		
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}

	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onRestart() {
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public void onNewIntent(Intent intent) {
		
	}
}
