// Stand-in for the JuHe SDK's pay plugin facade (com.dodjoy.juhe.sdk.plugin.JuHePay): it keeps the
// order id of the pay in PayResult and passes the pay to the pay part of the channel plugin that
// JuHeSDK loaded. Without a plugin nothing is paid, and the SDK answers "pay failed" (11).
package com.dodjoy.juhe.sdk.plugin;

import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.PayParams;
import com.dodjoy.juhe.sdk.PayResult;

public class JuHePay {

    private static final JuHePay INSTANCE = new JuHePay();

    public static JuHePay getInstance() {
        return INSTANCE;
    }

    public void pay(PayParams params) {
        PayResult.getInstance().setOrderId(params.getOrderID());
        if (JuHeSDK.getInstance().getPayPlugin() == null) {
            JuHeSDK.getInstance().onResult(11, "pay failed: no channel plugin");
        } else {
            JuHeSDK.getInstance().getPayPlugin().pay(params);
        }
    }
}
