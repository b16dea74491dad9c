/*
 * Singleton whose login, payment, role, lifecycle and activity-callback hooks accept the host's
 * arguments and only write a debug log under the tag xh_debug. Its getters return fixed strings or
 * echo their argument back. onGameAdMaster is the one method that checks its input, rejecting
 * incomplete role data with an unchecked exception.
 */
package xh.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class XHADMethod {

    private static XHADMethod mInstance;

    private XHADMethod() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to obtain one.
     */
    public static XHADMethod getInstance() {

        if (mInstance == null) {
            mInstance = new XHADMethod();
        }
        return mInstance;
    }

    public void login(Context mAdContext, String is_group_flow) {
        Log.d("xh_debug", "投放 login被调用");
    }

    /**
     * Returns the same fixed id whatever the context; getPackage below does the same and ignores
     * its key.
     */
    public String getPackageId(Context mAdContext) {
        Log.d("xh_debug", "投放 getPackageId被调用");
        return "9999";
    }

    public String getPackage(Context mAdContext, String key) {
        Log.d("xh_debug", "投放 getPackageId被调用");
        return "9999";
    }

    public void applicationInit(Context adContext) {
        Log.d("xh_debug", "投放 applicationInit被调用");
    }

    public void initMedial(Context adContext) {
        Log.d("xh_debug", "投放 initMedial被调用");
    }

    public void oncreateInit(final Activity adActivity) {
        Log.d("xh_debug", "投放 oncreateInit被调用");
    }

    public void register(Context adActivity, XHRegisterInfo registerInfo) {
        Log.d("xh_debug", "投放 register被调用");
    }

    public void pay(XHPayInfo mXHPayInfo, String role_id_key) {
        Log.d("xh_debug", "投放 pay被调用");
    }

    public void exit() {
        Log.d("xh_debug", "投放 exit被调用");
    }

    public void submitRole(XHRoleData mXHRoleData) {
        Log.d("xh_debug", "投放 submitRole被调用");
    }

    public void logout(Activity adActivity) {
        Log.d("xh_debug", "投放 logout被调用");
    }

    public void onStart(Activity adActivity) {
        Log.d("xh_debug", "投放 onStart被调用");
    }

    public void onRestart(Activity adActivity) {
        Log.d("xh_debug", "投放 onRestart被调用");
    }

    public void onResume(final Activity adActivity) {
        Log.d("xh_debug", "投放 onResume被调用");
    }

    public void onPause(Activity adActivity) {
        Log.d("xh_debug", "投放 onPause被调用");
    }

    public void onStop(Activity adActivity) {
        Log.d("xh_debug", "投放 onStop被调用");
    }

    public void onDestroy(final Activity adActivity) {
        Log.d("xh_debug", "投放 onDestroy被调用");
    }

    public void onNewIntent(Intent data) {
        Log.d("xh_debug", "投放 onNewIntent被调用");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        Log.d("xh_debug", "投放 onActivityResult被调用");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("xh_debug", "投放 onConfigurationChanged被调用");
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("xh_debug", "投放 onRequestPermissionsResult被调用");
    }

    /**
     * Returns the key itself rather than a looked-up value, so callers get back exactly what they
     * passed.
     */
    public String getSdkCfgFormKey(String key) {
        Log.d("xh_debug", "投放 getSdkCfgFormKey被调用");
        return key;
    }

    /**
     * Returns fileName unchanged; no asset is read.
     */
    public String getAssetsFileContent(String fileName) {
        Log.d("xh_debug", "投放 getAssetsFileContent被调用");
        return fileName;
    }

    public void onGameAdMaster(Context adContext, String paramJson, String userInfoJson) {
        Log.d("xh_debug", "投放 onGameAdMaster is call jsonStr):" + userInfoJson);
        Log.d("xh_debug", "投放 onGameAdMaster is call userInfoJson:" + userInfoJson);

        try {
            // Malformed paramJson throws JSONException, which the catch below rethrows wrapped in
            // a RuntimeException; userInfoJson is parsed later the same way.
            JSONObject jsonObject = new JSONObject(paramJson);

            String[] requiredFields = new String[]{"user_id", "role_id", "role_name", "role_level", "server_id", "server_name"};

            // 检查所有必要字段
            for (String field : requiredFields) {
                // optString returns an empty string for a missing key, so absent and empty fields
                // both fail; e.g. {"user_id":"7"} passes user_id and stops at role_id. This
                // RuntimeException isn't a JSONException, so it escapes the catch unwrapped.
                if (TextUtils.isEmpty(jsonObject.optString(field))) {
                    throw new RuntimeException("缺少必要参数： " + field);
                }
            }

            // only checks that userInfoJson parses
            new JSONObject(userInfoJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Fixed game id, returned without any logging.
     */
    public String getGameId() {
        return "1000";
    }

}
