/*
 * Robolectric tests that drive the PlatformHandler calls through a real AppActivity and the XMW
 * wrapper, with the SDK and the Lua bridge stubbed. What reaches Lua is read back from the bridge
 * stub's log lines, "<function> <json>", and SDK calls from the XmwMatrix stub's lines. setUp
 * starts a local XmwOpenServer that answers the token and purchase requests, and tearDown stops
 * it. HTTP answers are posted to the main looper, so tests waiting on them go through await.
 */
package com.jallatro.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;

import com.jallatro.game.util.MD5Signature;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.server.XmwOpenServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The jobs as the game runs them; answers read in the Lua bridge's log.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Same two permissions, in the same order, as SDKWrapper.checkAndRequestPermission asks for,
	 * so the requested array compares equal.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final String LUA = "Cocos2dxLuaJavaBridge";
	/**
	 * Deliberately left without its closing brace, so tests can append fields such as roleLevel
	 * and then close it.
	 */
	private static final String ROLE = "{\"roleID\":\"r1\",\"roleName\":\"hero\",\"serverID\":\"1\",\"serverName\":\"s1\",\"vip\":\"0\",\"gem\":\"9\"";
	private XmwOpenServer server;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		// Constructing the server sets the http proxy properties to its port, which routes the
		// wrapper's HTTP calls to it.
		server = new XmwOpenServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static AppActivity start(boolean granted) {
		// Granting before the activity is built means a permission check during onCreate finds
		// nothing missing. setup() then takes the activity through create, start and resume.
		if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static List<String> log(String tag, String prefix) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A prefix without the trailing space still matches, and the returned text then keeps
			// the leading space.
			if (item.msg.startsWith(prefix)) lines.add(item.msg.substring(prefix.length()));
		}
		return lines;
	}

	// idles the main looper until the line is logged, for at most 5 s
	private static String await(String tag, String prefix) throws InterruptedException {
		// Each round sleeps so the background HTTP thread can finish, then idles so its posted
		// answer runs. If the line never appears, get(0) throws and the test fails.
		for (int i = 0; i < 100 && log(tag, prefix).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		return log(tag, prefix).get(0);
	}

	private static String result(String function, int call) throws Exception {
		// call is the zero-based index among that function's calls. The space keeps a name that is
		// a prefix of another from matching it.
		return new JSONObject(log(LUA, function + " ").get(call)).getString("result");
	}

	@Test
	public void startAsksForPermissionsThenInits() throws Exception {
		AppActivity activity = start(false);
		// Nothing was granted, so both permissions went out in one request.
		assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// One denied result (-1) means onInitResult must not have reached Lua yet.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { 0, -1 });
		assertEquals(0, log(LUA, "onInitResult").size());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { 0, 0 });
		PlatformHandler.init();
		// Two calls are expected here: one from the all-granted permission result and one from
		// init().
		assertEquals(2, log(LUA, "onInitResult").size());
		// A second activity, started with permissions granted, adds the third onInitResult (index
		// 2), which must report success.
		start(true);
		assertEquals("success", result("onInitResult", 2));
	}

	@Test
	public void loginTradesTheCodeForTheOpenId() throws Exception {
		start(true);
		PlatformHandler.login();
		// userInfo is a JSON string nested inside the callback's JSON, so it is parsed twice.
		JSONObject user = new JSONObject(new JSONObject(await(LUA, "onLoginResult ")).getString("userInfo"));
		// The only open id the server handed out must be the uid the game sees.
		assertEquals(server.openIds.values().iterator().next(), user.getString("uid"));
		assertEquals("Xiongmaowan_", user.getString("cid"));
		assertEquals("Xiongmaowan_", user.getString("channelName"));
		assertEquals(1, log("XmwMatrix", "disprogress").size());
	}

	@Test
	public void payNeedsATokenThenPaysTheServersSerial() throws Exception {
		start(true);
		String order = "{\"nPrice\":\"600\",\"strOrderID\":\"o1\",\"nGenNum\":\"60\"}";
		PlatformHandler.pay(ROLE + "}", order);
		// Before any login, the test waits until the progress indicator is dismissed and expects
		// that no invokePay was logged.
		await("XmwMatrix", "disprogress");
		assertEquals(0, log("XmwMatrix", "invokePay").size());
		PlatformHandler.login();
		await(LUA, "onLoginResult");
		PlatformHandler.pay(ROLE + "}", order);
		String payInfo = await("XmwMatrix", "invokePay");
		assertTrue(payInfo, payInfo.contains("purchase_serial=" + server.serials.iterator().next()));
		// The nPrice of 600 must reach the SDK as 6. The comma, printed because another key
		// follows amount in the TreeMap, keeps a value such as 60 from matching.
		assertTrue(payInfo, payInfo.contains("amount=6,"));
	}

	@Test
	public void signsSortedParametersWithTheSecret() {
		// Reverse-ordered input checks that the signer sorts the keys itself.
		Map<String, String> paras = new TreeMap<String, String>(Collections.reverseOrder());
		paras.put("a", "1");
		paras.put("b", "2");
		assertEquals("efd16a7168869311b8049f0ecec89b6d", MD5Signature.createSignWithParas(paras, "&client_secret=s"));
	}

	@Test
	public void logoutAndSwitchUserReachTheGame() throws Exception {
		start(true);
		PlatformHandler.logout();
		// Calls the callback the wrapper gave to setChangeUserCallBack, as a user switch would. It
		// must produce a second onLogoutResult.
		XmwMatrix.getInstance().changeUserCallBack.onFinished(0, "");
		assertEquals("success", result("onLogoutResult", 0));
		assertEquals("success", result("onLogoutResult", 1));
	}

	@Test
	public void exitFinishesOnceTheSdkConfirms() {
		AppActivity activity = start(true);
		// The test thread is the UI thread here, so runOnUiThread runs at once. The stub's exitXMW
		// confirms immediately, so finishing is visible without idling.
		PlatformHandler.exitSDK();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void roleGoesToUpDataRoleWhenTheLevelChanged() {
		start(true);
		PlatformHandler.setGameRoleInfo(ROLE + ",\"roleLevel\":\"5\",\"isNew\":true}");
		// A new role and a repeat at the same level are both expected to go to setGameRole.
		PlatformHandler.setGameRoleInfo(ROLE + ",\"roleLevel\":\"5\",\"isNew\":false}");
		assertEquals(2, log("XmwMatrix", "setGameRole").size());
		// Only the change from level 5 to 6 is expected to go to upDataRole.
		PlatformHandler.setGameRoleInfo(ROLE + ",\"roleLevel\":\"6\",\"isNew\":false}");
		assertTrue(log("XmwMatrix", "upDataRole").get(0).contains("rolelv=6"));
	}

	@Test
	public void localPushShowsTenSecondsLater() {
		start(true);
		// The arguments are title, text and notification id 7. getNotification(7) below looks the
		// notification up by that id.
		PlatformHandler.callPlugin("JPush", "localPush", "[\"Energy\",\"Full again\",7]");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// At 9 s nothing is shown yet; the one more second below crosses the ten-second delay.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, shadowOf(manager).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		Notification notification = shadowOf(manager).getNotification(7);
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Full again", notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
