// Stand-in for the XMW SDK's payment model (a sign-in and billing service, not rebuilt): keeps what it is given.
package com.xmwsdk.model;

import java.util.TreeMap;

public class PayInfo extends TreeMap<String, String> {

	public void setPurchase_serial(String value) { put("purchase_serial", value); }

	public void setAmount(String value) { put("amount", value); }

	public void setApp_subject(String value) { put("app_subject", value); }

	public void setApp_description(String value) { put("app_description", value); }

	public void setApp_ext1(String value) { put("app_ext1", value); }

	public void setApp_ext2(String value) { put("app_ext2", value); }

	public void setApp_order_id(String value) { put("app_order_id", value); }

	public void setApp_user_id(String value) { put("app_user_id", value); }
}
