// Stand-in for the JuHe SDK's activity-lifecycle adapter (com.dodjoy.juhe.sdk.ActivityCallbackAdapter):
// a channel plugin overrides the steps it needs; JuHeSDK calls them as the game activity goes through them.
package com.dodjoy.juhe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void attachBaseContext(Context baseContext) {
    }
}
