// Stand-in for the JuHe SDK's listener interface (com.dodjoy.juhe.sdk.IJuHeSDKListener), through which
// the SDK reports init, sign-in, logout and pay results to the game.
package com.dodjoy.juhe.sdk;

import com.dodjoy.juhe.sdk.verify.UToken;

public interface IJuHeSDKListener {

    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(String result);

    void onAuthResult(UToken token);

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onLogout();

    void onPayResult(PayResult result);
}
