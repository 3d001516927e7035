// Stand-in for the XMW SDK's callback type (a sign-in and billing service, not rebuilt).
package com.xmwsdk.inface;

public interface XmwIDispatcherCallback {

	void onFinished(int stateCode, String resp);
}
