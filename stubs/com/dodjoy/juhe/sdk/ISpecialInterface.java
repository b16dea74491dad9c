// Stand-in for the JuHe SDK's special-function plugin interface (com.dodjoy.juhe.sdk.ISpecialInterface),
// which a channel plugin implements.
package com.dodjoy.juhe.sdk;

import android.app.Activity;

public interface ISpecialInterface {

    void callSpecailFunc(Activity activity, String funName, SDKParams sdkParams);

    boolean isSupportMethod(String method);
}
