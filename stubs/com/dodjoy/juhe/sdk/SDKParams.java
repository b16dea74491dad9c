// Stand-in for the JuHe SDK's parameter bag (com.dodjoy.juhe.sdk.SDKParams) passed to special functions.
package com.dodjoy.juhe.sdk;

import java.util.HashMap;

public class SDKParams {

    private final HashMap<String, Object> params = new HashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }
}
