/*
 * Connects the game's platform layer to the XmwMatrix SDK. onCreate initialises the SDK and
 * registers a user-switch callback. login obtains an authorization code, which getAccessToken
 * exchanges over HTTP for an access token and open id. pay uses that stored token to create a
 * signed purchase order, then hands the returned serial to the SDK's payment screen. Results go
 * back through the inherited onInitResult, onLoginResult and onLogoutResult, and lifecycle events
 * are forwarded to the SDK after the base class handles them.
 */
package com.jallatro.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jallatro.game.util.MD5Signature;
import com.xmwsdk.asynchttp.AsyncHttpConnection;
import com.xmwsdk.asynchttp.StringResponseHandler;
import com.xmwsdk.asynchttp.support.ParamsWrapper;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.GameRoleInfo;
import com.xmwsdk.model.PayInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class XMWSDKWrapper extends SDKWrapper{

    /**
     * Filled in by a 200 reply in getAccessToken and sent as access_token by pay, so a purchase
     * needs a successful login first.
     */
    private String token = "";

	XMWSDKWrapper() {
	}

	@Override
	public void init() {
		// Reports only once onCreate's SDK callback has set mInitResult to success or fail. A
		// success held back there for lack of permission is delivered by this call once the
		// permission check passes.
		if (!mInitResult.equals("") && checkAndRequestPermission()) {
			onInitResult(this.mInitResult, this.mInitMessage, this.mInitTrace);
		}
	}

	@Override
	public void login() {
		
		// Only the authorization_code field of the SDK's JSON response is used; getAccessToken
		// exchanges it for a token and reports the login result.
		XmwMatrix.getInstance().invokeLogin(mActivity, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int stateCode, String resp) {
                // 99: login cancelled by the user
                if (stateCode == 99) return;


                // Any code other than 99 is treated as a possible success. A response without
                // authorization_code, or one that is not JSON, ends here with no login result
                // reported.
                try {
                    JSONObject respJSON = new JSONObject(resp);
                    String authorizationCode = respJSON.optString("authorization_code", "");
                    if (!"".equalsIgnoreCase(authorizationCode)) {
                        getAccessToken(authorizationCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
	}

	@Override
	public void pay(String roleInfo, String orderInfo) {
		final XmwMatrix xmwMatrix = XmwMatrix.getInstance();
        // Shows the SDK progress indicator, which the purchase response handler dismisses.
        xmwMatrix.progress();

        try {
            final JSONObject roleJSON = new JSONObject(roleInfo);
            final JSONObject orderJSON = new JSONObject(orderInfo);

            // Integer division by 100 drops the remainder, so an nPrice of "650" gives amount "6".
            int nPrice = Integer.parseInt(orderJSON.getString("nPrice"));
            final String amount = "" + nPrice / 100;//单位为元

            String timestamp = System.currentTimeMillis() + "";
            // Dropping the last three digits of the millisecond clock gives seconds, e.g.
            // 1700000000123 becomes 1700000000.
            timestamp = timestamp.substring(0, timestamp.length() - 3);

            AsyncHttpConnection connection = AsyncHttpConnection.getInstance();

            ParamsWrapper paramsWrapper = new ParamsWrapper();
            // mapSrc repeats the order fields of the request but leaves out access_token,
            // client_id and client_secret. It is the only input to the signature, so a request
            // field that must be signed has to be added to both maps.
            Map<String, String> mapSrc = new HashMap<String, String>();

            paramsWrapper.put("access_token", token);
            paramsWrapper.put("client_id", TEST_CLIENT_ID);
            paramsWrapper.put("app_order_id", orderJSON.getString("strOrderID"));
            paramsWrapper.put("client_secret", TEST_CLIENT_SECRET);
            paramsWrapper.put("app_user_id", roleJSON.getString("roleID"));
            paramsWrapper.put("notify_url", TEST_NOTIFY_URL);
            paramsWrapper.put("amount", amount);
            paramsWrapper.put("timestamp", timestamp);
            paramsWrapper.put("app_subject", orderJSON.getString("nGenNum") + "钻石");
            paramsWrapper.put("app_description", orderJSON.getString("nGenNum") + "钻石");
            paramsWrapper.put("app_ext1", orderJSON.getString("strOrderID"));
            paramsWrapper.put("app_ext2", "1001");

            mapSrc.put("app_order_id", orderJSON.getString("strOrderID"));
            mapSrc.put("app_user_id", roleJSON.getString("roleID"));
            mapSrc.put("notify_url", TEST_NOTIFY_URL);
            mapSrc.put("amount", amount);
            mapSrc.put("timestamp", timestamp);
            mapSrc.put("app_subject", orderJSON.getString("nGenNum") + "钻石");
            mapSrc.put("app_description", orderJSON.getString("nGenNum") + "钻石");
            mapSrc.put("app_ext1", orderJSON.getString("strOrderID"));
            mapSrc.put("app_ext2", "1001");

            // The secret is not a map entry; it goes to the signing helper as the
            // "&client_secret=" suffix, and the resulting sign joins the request parameters.
            String sign = MD5Signature.createSignWithParas(mapSrc, "&client_secret=" + TEST_CLIENT_SECRET);
            paramsWrapper.put("sign", sign);

            // On a 200 reply the server's serial identifies the purchase that the SDK payment
            // screen then completes.
            connection.post("https://open.xmwan.com/v2/purchases", paramsWrapper,
                    new StringResponseHandler() {
                        @Override
                        public void onResponse(String response, URL url, int code) {
                            // Dismissed first, whatever the response code.
                            xmwMatrix.disprogress();

                            JSONObject serial = null;
                            try {
                                serial = new JSONObject(response);
                                // Only a 200 reply leads to payment; any other code ends here with
                                // nothing reported back to the game.
                                if (code == 200) {
                                    // PayInfo repeats the signed order fields and adds the serial
                                    // from the reply, so the SDK payment screen matches the order
                                    // created on the server.
                                    final PayInfo payInfo = new PayInfo();
                                    try {
                                        payInfo.setPurchase_serial(serial.getString("serial"));
                                        payInfo.setAmount(amount);
                                        payInfo.setApp_subject(orderJSON.getString("nGenNum") + "钻石");
                                        payInfo.setApp_description(orderJSON.getString("nGenNum") + "钻石");
                                        payInfo.setApp_ext1(orderJSON.getString("strOrderID"));
                                        payInfo.setApp_ext2("1001");
                                        payInfo.setApp_order_id(orderJSON.getString("strOrderID"));
                                        payInfo.setApp_user_id(roleJSON.getString("roleID"));

                                        xmwMatrix.invokePay(mActivity, new XmwIDispatcherCallback() {
                                            @Override
                                            public void onFinished(int stateCode, String resp) {
                                            }
                                        }, payInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                xmwMatrix.disprogress();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void logout() {
		XmwMatrix.getInstance().logoutXMW(mActivity, new XmwIDispatcherCallback() {

            @Override
            public void onFinished(int stateCode, String resp) {

                // Only state code 0 reports a logout to the game; other codes leave it logged in.
                if (stateCode == 0) {
                    XMWSDKWrapper.this.onLogoutResult("success", "", "");
                }

            }
        });
	}

	@Override
	public void exit() {
		XmwMatrix.getInstance().exitXMW(mActivity, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int stateCode, String resp) {
                // The game is ended only when the SDK's exit flow returns 0.
                if (stateCode == 0) {
                    PlatformHandler.exit();
                }
            }
        });
	}

	@Override
	public void setGameRoleInfo(String roleInfo) {
		// Stored before parsing, so the raw string is kept even if parsing fails; on success it is
		// replaced below by the re-serialised JSON.
		this.mLastRoleInfo = roleInfo;
		
		GameRoleInfo gameRoleInfo = new GameRoleInfo();
		try {
			final JSONObject roleJSON = new JSONObject(roleInfo);
			int lev = Integer.parseInt(roleJSON.getString("roleLevel"));

			// Picks the SDK call: 0 for a new role, 2 when the level differs from a recorded
			// non-zero mLastLevel, otherwise 1. For example, mLastLevel 5 and roleLevel 6 give 2,
			// while mLastLevel 0 counts as no previous level and gives 1.
			int methodIndex = 1;
			try {
				if (roleJSON.getBoolean("isNew")) {
					methodIndex = 0;
				}
				else if (mLastLevel != lev && mLastLevel != 0) {
					methodIndex = 2;
				}

				gameRoleInfo.setAccountid(roleJSON.getString("roleID"));
				gameRoleInfo.setServerid(roleJSON.getString("serverID"));
				gameRoleInfo.setServername(roleJSON.getString("serverName"));
				gameRoleInfo.setRolename(roleJSON.getString("roleName"));
				gameRoleInfo.setRolelv(roleJSON.getString("roleLevel"));
				gameRoleInfo.setRolevip(roleJSON.getString("vip"));
				gameRoleInfo.setGold("0");
				gameRoleInfo.setDiamond(roleJSON.getString("gem"));
				gameRoleInfo.setProfession("无");

			} catch (JSONException e) {
				// A missing key stops the filling here. The level is still recorded, and the SDK
				// is still called with the partly filled role.
				e.printStackTrace();
			}

			// Recorded after the comparison above, so the next call compares against this level.
			mLastLevel = lev;
			mLastRoleInfo = roleJSON.toString();

			// Both 0 and 1 go to setGameRole; only a level change uses upDataRole.
			if (methodIndex == 2) {
				XmwMatrix.getInstance().upDataRole(gameRoleInfo);
			} else {
				XmwMatrix.getInstance().setGameRole(gameRoleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static final String TEST_CLIENT_ID = "YOUR_CLIENT_ID";

    private static final String TEST_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private static final String TEST_NOTIFY_URL = "YOUR_NOTIFY_URL";
	
	@Override
	public void onCreate(AppActivity activity) {
		super.onCreate(activity);
		// The SDK gets its own onCreate before initxmw runs.
		XmwMatrix.getInstance().onCreate(activity);

		XmwMatrix.getInstance().initxmw(activity, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int stateCode, String resp) {
                // State 0 is success. It is reported only if permissions are already granted;
                // otherwise init reports it later.
                if (stateCode == 0) {

                	XMWSDKWrapper.this.mInitResult = "success";
                	if (checkAndRequestPermission())
                	{
                		XMWSDKWrapper.this.onInitResult(XMWSDKWrapper.this.mInitResult,
                			XMWSDKWrapper.this.mInitMessage,
                			XMWSDKWrapper.this.mInitTrace);
                	}

                } else {
                	// On failure the SDK's response text becomes the init message.
                	XMWSDKWrapper.this.mInitResult = "fail";
                	XMWSDKWrapper.this.onInitResult(XMWSDKWrapper.this.mInitResult,
            			resp,
            			XMWSDKWrapper.this.mInitTrace);
                }
            }
        }, true);
		
		// A user switch inside the SDK is reported to the game as a successful logout, whatever
		// the state code.
		XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int stateCode, String resp) {
                Log.e("ChangeUserCallBack : ", "error_code : " + stateCode + ":  data : " + resp);
                XMWSDKWrapper.this.onLogoutResult("success", "", "");//切换用户
            }
        });
		
	}
	
	

	/**
	 * Exchanges the code for a token at the OAuth2 access-token endpoint and reports the login.
	 * Parameters are added only for a non-empty code, and login never passes an empty one.
	 */
	public void getAccessToken(String authorizationCode) {
        XmwMatrix.getInstance().progress();
        AsyncHttpConnection connection = AsyncHttpConnection.getInstance();
        // 参数Map
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        if (!"".equalsIgnoreCase(authorizationCode)) {
            paramsWrapper.put("grant_type", "authorization_code");
            paramsWrapper.put("code", authorizationCode);
            paramsWrapper.put("client_id", TEST_CLIENT_ID);
            paramsWrapper.put("client_secret", TEST_CLIENT_SECRET);

        }
        // 发起POST请求
        connection.post("https://open.xmwan.com/v2/oauth2/access_token", paramsWrapper, new StringResponseHandler() {
            @Override
            public void onResponse(String response, URL request, int code) {
                XmwMatrix.getInstance().disprogress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String xmwOpenId = jsonObject.optString("xmw_open_id", "");
                    Log.d("getAccessToken", "xmw_open_id" + xmwOpenId);
                    // The open id is read before the code check for logging. On 200 it becomes
                    // both uid and username, with getChannelName supplying cid and channelName.
                    if (code == 200) {
                        token = jsonObject.optString("access_token");
                        JSONObject userInfo = new JSONObject();
                        try {
                            String channel = getChannelName();
                            userInfo.put("uid", xmwOpenId);
                            userInfo.put("username", xmwOpenId);
                            userInfo.put("cid", channel);
                            userInfo.put("channelName", channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XMWSDKWrapper.this.onLoginResult("success", "", "",userInfo.toString());

                    } else {
                        // A non-200 reply or an unparseable body reports failure with the raw
                        // response as the message.
                        XMWSDKWrapper.this.onLoginResult("fail", response, "", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    XMWSDKWrapper.this.onLoginResult("fail", response, "", "");
                }
            }
        });
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Each lifecycle forwarder runs the base class first, then passes the same activity or
		// argument to the SDK.
		XmwMatrix.getInstance().onStart(mActivity);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		XmwMatrix.getInstance().onRestart(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		XmwMatrix.getInstance().onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		XmwMatrix.getInstance().onPause(mActivity);
	}

	@Override
	public void onStop() {
		super.onStop();
		XmwMatrix.getInstance().onStop(mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XmwMatrix.getInstance().onDestroy(mActivity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		XmwMatrix.getInstance().onNewIntent(intent);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the other forwarders, the SDK sees the result before the base class, and the base
		// class's return value is passed on.
		XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        XmwMatrix.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		XmwMatrix.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		XmwMatrix.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

	@Override
	public String getChannelName() {
		// Sent as both cid and channelName in the login result built by getAccessToken.
		return "Xiongmaowan_";
	}

}
