// Stand-in for the JuHe SDK's parameter bag (com.dodjoy.juhe.sdk.SDKParams): the special functions'
// arguments, and the channel parameters that a plugin is started with.
package com.dodjoy.juhe.sdk;

import java.util.HashMap;

public class SDKParams {

    private final HashMap<String, Object> params = new HashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /** The value as text, or null when there is none. */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }
}
