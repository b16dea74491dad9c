// Stand-in for the Chitu channel SDK's Application base class (com.chitu350.game.sdk.ChituApplication).
// The sign-in and billing SDK is not rebuilt; its application adds nothing here.
package com.chitu350.game.sdk;

import android.app.Application;

public class ChituApplication extends Application {
}
