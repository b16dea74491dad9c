/*
 * Parses the IBU response into two ints, using 0 when the result or iss key is missing or not a
 * number, and returning null only for a null object.
 */
package com.milavia.report.sdk;

import org.json.JSONObject;

public class IbuResult {
    public int result;
    public int issuer;

    public static IbuResult fromJson(JSONObject json) {
        if (json == null) return null;
        IbuResult result = new IbuResult();
        result.result = json.optInt("result", 0);
        result.issuer = json.optInt("iss", 0);
        return result;
    }
}
