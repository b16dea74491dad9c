// Stand-in for the JuHe SDK's special-function plugin facade (com.dodjoy.juhe.sdk.plugin.JuHeSpecial).
// The real SDK passes the call to the channel plugin; none is loaded here, so the call does nothing.
package com.dodjoy.juhe.sdk.plugin;

import android.app.Activity;

import com.dodjoy.juhe.sdk.SDKParams;

public class JuHeSpecial {

    private static final JuHeSpecial INSTANCE = new JuHeSpecial();

    public static JuHeSpecial getInstance() {
        return INSTANCE;
    }

    public void callSpecailFunc(Activity activity, String funcName, SDKParams params) {
    }
}
