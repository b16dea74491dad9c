// Stand-in for the JuHe SDK's pay plugin facade (com.dodjoy.juhe.sdk.plugin.JuHePay). A billing service
// is not rebuilt: with no channel plugin loaded nothing is paid, and the SDK answers "pay failed" (11).
package com.dodjoy.juhe.sdk.plugin;

import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.PayParams;

public class JuHePay {

    private static final JuHePay INSTANCE = new JuHePay();

    public static JuHePay getInstance() {
        return INSTANCE;
    }

    public void pay(PayParams params) {
        JuHeSDK.getInstance().onResult(11, "pay failed: no channel plugin");
    }
}
