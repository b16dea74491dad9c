// Stand-in for the JuHe SDK's special-function plugin facade (com.dodjoy.juhe.sdk.plugin.JuHeSpecial):
// it passes the call to the special part of the channel plugin that JuHeSDK loaded, if any.
package com.dodjoy.juhe.sdk.plugin;

import android.app.Activity;

import com.dodjoy.juhe.sdk.ISpecialInterface;
import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.SDKParams;

public class JuHeSpecial {

    private static final JuHeSpecial INSTANCE = new JuHeSpecial();

    public static JuHeSpecial getInstance() {
        return INSTANCE;
    }

    public void callSpecailFunc(Activity activity, String funcName, SDKParams params) {
        ISpecialInterface plugin = JuHeSDK.getInstance().getSpecialPlugin();
        if (plugin != null) {
            plugin.callSpecailFunc(activity, funcName, params);
        }
    }
}
