// Stand-in for the JuHe SDK's pay result (com.dodjoy.juhe.sdk.PayResult): it holds the order id of the
// pay in progress, which JuHePay takes from the game's PayParams and a channel plugin reads.
package com.dodjoy.juhe.sdk;

public class PayResult {

    private static final PayResult INSTANCE = new PayResult();

    private String orderId;

    public static PayResult getInstance() {
        return INSTANCE;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
