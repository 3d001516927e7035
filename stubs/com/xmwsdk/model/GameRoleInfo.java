// Stand-in for the XMW SDK's role model (a sign-in and billing service, not rebuilt): keeps what it is given.
package com.xmwsdk.model;

import java.util.TreeMap;

public class GameRoleInfo extends TreeMap<String, String> {

	public void setAccountid(String value) { put("accountid", value); }

	public void setServerid(String value) { put("serverid", value); }

	public void setServername(String value) { put("servername", value); }

	public void setRolename(String value) { put("rolename", value); }

	public void setRolelv(String value) { put("rolelv", value); }

	public void setRolevip(String value) { put("rolevip", value); }

	public void setGold(String value) { put("gold", value); }

	public void setDiamond(String value) { put("diamond", value); }

	public void setProfession(String value) { put("profession", value); }
}
