// Stand-in for the JuHe SDK's pay plugin interface (com.dodjoy.juhe.sdk.IPay), which a channel plugin implements.
package com.dodjoy.juhe.sdk;

public interface IPay {

    void pay(PayParams data);

    String getChannelOrderInfo();

    boolean isSupportMethod(String method);
}
