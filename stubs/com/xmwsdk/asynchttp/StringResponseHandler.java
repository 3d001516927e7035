// Replacement for the XMW SDK's HTTP client's answer handler.
package com.xmwsdk.asynchttp;

import java.net.URL;

public interface StringResponseHandler {

	void onResponse(String response, URL url, int code);
}
