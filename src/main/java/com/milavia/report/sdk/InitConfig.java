package com.milavia.report.sdk;

import org.json.JSONObject;

/**
 * Init strategy from the server: the main event, the AppLog activation event (jkey) and app key,
 * and extra content for the host.
 */
public class InitConfig {
    public String mainEventKey;
    public String jkey;
    public String jappkey;
    public String extraContent;

    public static InitConfig fromJson(JSONObject json) {
        if (json == null) return null;
        InitConfig config = new InitConfig();
        config.mainEventKey = json.optString("mainEventKey");
        config.jkey = json.optString("jkey");
        config.jappkey = json.optString("jappkey");
        config.extraContent = json.optString("extraContent", null);
        return config;
    }

    public static JSONObject toJson(InitConfig config) {
        if (config == null) return null;
        try {
            JSONObject json = new JSONObject();
            json.put("mainEventKey", config.mainEventKey);
            json.put("jkey", config.jkey);
            json.put("jappkey", config.jappkey);
            json.put("extraContent", config.extraContent);
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
