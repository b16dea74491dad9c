// Stand-in for the JuHe SDK's array helper (com.dodjoy.juhe.sdk.utils.Arrays).
package com.dodjoy.juhe.sdk.utils;

public class Arrays {

    public static boolean contain(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
