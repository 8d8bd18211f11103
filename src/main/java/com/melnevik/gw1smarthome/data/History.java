/*
 * Log entry read from JSON; missing keys become empty strings or type 0.
 */
package com.melnevik.gw1smarthome.data;

import org.json.JSONObject;

public class History {
    public String time; //日志时间
    public String event; //事件内容
    public int type; //分类
    public String name; //名称

    public History(JSONObject json) {
        // A null JSON leaves the string fields null, not empty.
        if (json == null) {
            return;
        }
        time = json.optString("time", "");
        event = json.optString("event", "");
        type = json.optInt("type", 0);
        name = json.optString("name", "");
    }
}
