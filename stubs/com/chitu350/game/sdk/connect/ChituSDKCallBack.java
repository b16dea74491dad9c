// Stand-in for the Chitu channel SDK's result callback (com.chitu350.game.sdk.connect.ChituSDKCallBack).
package com.chitu350.game.sdk.connect;

import com.chitu350.game.sdk.verify.ChituToken;

public interface ChituSDKCallBack {

    void onInitResult(int resultCode);

    void onLogoutResult(int resultCode);

    void onExit();

    void onLoginResult(ChituToken tokenInfo);

    void onPayResult(int resultId);
}
