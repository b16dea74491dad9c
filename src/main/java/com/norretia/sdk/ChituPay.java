/*
 * Payment entry point for the aggregation layer that hands each PayParams to the shared ChituSDK
 * singleton and reports every method as supported.
 */
package com.norretia.sdk;

import android.app.Activity;

import com.dodjoy.juhe.sdk.IPay;
import com.dodjoy.juhe.sdk.PayParams;

public class ChituPay implements IPay {

    public ChituPay(Activity activity){

    }

    @Override
    public void pay(PayParams data) {
        ChituSDK.getInstance().pay(data);
    }

    @Override
    public String getChannelOrderInfo() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
