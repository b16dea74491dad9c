// Stand-in for the JuHe ad helper (com.juhesdk.ad.DodADHelper), an ad service that is not rebuilt:
// it records each call in `calls` and shows nothing.
package com.juhesdk.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class DodADHelper {

    private static final DodADHelper INSTANCE = new DodADHelper();

    /** Each call as "Init <app id>" or "ShowVideoAD <json>". */
    public static final List<String> calls = new ArrayList<>();

    public static DodADHelper getInstance() {
        return INSTANCE;
    }

    public void Init(Activity activity, String appId) {
        calls.add("Init " + appId);
    }

    public void ShowVideoAD(String json) {
        calls.add("ShowVideoAD " + json);
    }
}
