/*
 * Stand-in for the Unity engine's host activity (the engine is not rebuilt here): a plain
 * Activity that makes itself UnityPlayer.currentActivity, as the engine's activity does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivityEx extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
