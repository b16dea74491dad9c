/*
 * Application subclass whose onCreate only runs JuHeApplication's own onCreate.
 */
package com.gartebex.ba.dmjh;

import com.dodjoy.juhe.sdk.JuHeApplication;

public class MyApplication extends JuHeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
