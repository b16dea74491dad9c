// Stand-in for the JuHe SDK's application hooks of a channel plugin (com.dodjoy.juhe.sdk.IApplicationListener):
// JuHeApplication hands its own start to the plugin's application through these.
package com.dodjoy.juhe.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
