/*
 * Stand-in for the anti-fraud SDK (an outside service that is not rebuilt here): init only logs
 * what it was given.
 */
package com.verify.antifraud;

import android.content.Context;
import android.util.Log;

public class AntiFraud {

    private static final AntiFraud INSTANCE = new AntiFraud();

    public static AntiFraud get_instance() {
        return INSTANCE;
    }

    public void init(Context context, String androidId, String token) {
        Log.d("AntiFraud", "init androidId=" + androidId + " token=" + token);
    }
}
