// Stand-in for the JuHe SDK's user plugin facade (com.dodjoy.juhe.sdk.plugin.JuHeUser). The real SDK
// passes each call to the channel plugin it loaded; no channel plugin is loaded here, so no method is
// supported and sign-in, logout, exit and role reports do nothing.
package com.dodjoy.juhe.sdk.plugin;

import com.dodjoy.juhe.sdk.UserExtraData;

public class JuHeUser {

    private static final JuHeUser INSTANCE = new JuHeUser();

    public static JuHeUser getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(String method) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData data) {
    }
}
