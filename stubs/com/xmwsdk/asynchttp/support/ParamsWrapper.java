// Replacement for the XMW SDK's HTTP client's form parameters.
package com.xmwsdk.asynchttp.support;

import java.util.LinkedHashMap;

public class ParamsWrapper extends LinkedHashMap<String, String> {
}
