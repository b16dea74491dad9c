// Stand-in for the JuHe SDK's user plugin facade (com.dodjoy.juhe.sdk.plugin.JuHeUser): it passes each
// call to the user part of the channel plugin that JuHeSDK loaded. Without a plugin no method is
// supported, login fails (5) and the other calls do nothing.
package com.dodjoy.juhe.sdk.plugin;

import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.JuHeUserAdapter;
import com.dodjoy.juhe.sdk.UserExtraData;

public class JuHeUser {

    private static final JuHeUser INSTANCE = new JuHeUser();

    public static JuHeUser getInstance() {
        return INSTANCE;
    }

    private static JuHeUserAdapter plugin() {
        return JuHeSDK.getInstance().getUserPlugin();
    }

    public boolean isSupport(String method) {
        return plugin() != null && plugin().isSupportMethod(method);
    }

    public void login() {
        if (plugin() == null) {
            JuHeSDK.getInstance().onResult(5, "login failed: no channel plugin");
        } else {
            plugin().login();
        }
    }

    public void logout() {
        if (plugin() != null) {
            plugin().logout();
        }
    }

    public void exit() {
        if (plugin() != null) {
            plugin().exit();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (plugin() != null) {
            plugin().submitExtraData(data);
        }
    }
}
