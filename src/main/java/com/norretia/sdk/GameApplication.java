/*
 * Application class built on the Chitu platform's ChituApplication that also receives the
 * aggregation layer's proxy create, attach and configuration callbacks, each of which only writes
 * a debug log.
 */
package com.norretia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.chitu350.game.sdk.ChituApplication;
import com.dodjoy.juhe.sdk.IApplicationListener;

public class GameApplication extends ChituApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        Log.d("GameApplication", "我是游戏的Application onProxyCreate方法");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.d("GameApplication", "我是游戏的Application onProxyAttachBaseContext方法");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("GameApplication", "我是游戏的Application onProxyConfigurationChanged方法");
    }
}
