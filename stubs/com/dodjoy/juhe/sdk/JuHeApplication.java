// Stand-in for the JuHe SDK's Application base class (com.dodjoy.juhe.sdk.JuHeApplication); the app's
// own Application extends it. It adds nothing to android.app.Application here.
package com.dodjoy.juhe.sdk;

import android.app.Application;

public class JuHeApplication extends Application {
}
