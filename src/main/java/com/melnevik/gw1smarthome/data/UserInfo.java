/*
 * User contact details, filled from JSON or left at their empty-string defaults.
 */
package com.melnevik.gw1smarthome.data;

import org.json.JSONObject;

public class UserInfo {
    public String addr = ""; //地址
    public String mail = ""; //邮箱
    public String name = ""; //名称
    public String org = ""; //企业
    public String phone = ""; //电话

    public UserInfo() {
    }

    public UserInfo(JSONObject json) {
        // The fields are pre-initialised to empty strings, so a null JSON and a missing key both
        // leave them empty.
        if (null == json) {
            return;
        }
        addr = json.optString("addr", "");
        mail = json.optString("mail", "");
        name = json.optString("name", "");
        org = json.optString("org", "");
        phone = json.optString("phone", "");
    }
}
