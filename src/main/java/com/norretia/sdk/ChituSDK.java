/*
 * Bridges the aggregation SDK (JuHeSDK) to the Chitu platform SDK through a lazily created
 * singleton. initSDK must run first: it stores the host Activity in the static mContext that every
 * later platform call uses, registers lifecycle forwarding, and installs one ChituSDKCallBack
 * through which init, login, logout, exit and payment outcomes flow back as JuHeSDK calls. login,
 * pay and exit post their platform calls to the main thread and return at once, so their outcomes
 * arrive only through that callback. Role reports are converted to ChituUserExtraData, and an
 * enter-game report is also kept for later lookup through getExtraData.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.chitu350.game.sdk.ChituPayParams;
import com.chitu350.game.sdk.ChituUserExtraData;
import com.chitu350.game.sdk.connect.ChituSDKCallBack;
import com.chitu350.game.sdk.verify.ChituToken;
import com.chitu350.mobile.ChituPlatform;
import com.dodjoy.juhe.sdk.ActivityCallbackAdapter;
import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.PayParams;
import com.dodjoy.juhe.sdk.PayResult;
import com.dodjoy.juhe.sdk.SDKParams;
import com.dodjoy.juhe.sdk.SDKTools;
import com.dodjoy.juhe.sdk.UserExtraData;

import org.json.JSONObject;

public class ChituSDK {
    /**
     * Log tag used by most messages from this class.
     */
    private String TAG = "JuHeSDK";
    private static ChituSDK instance;
    /**
     * Holds the most recent report whose data type was "enter"; stays null until such a report is
     * submitted.
     */
    private UserExtraData userExtraData;

    /**
     * token and uid are set from a successful login callback.
     */
    private String token;
    private String uid;

    /**
     * Host Activity captured in initSDK; static, so every platform call and the exit callback's
     * finish() use the Activity from the last init.
     */
    static Activity mContext;

    private ChituSDK() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static ChituSDK getInstance() {
        if (instance == null) {
            instance = new ChituSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams sdkParams) {
        // Must be assigned before the splash call and before the callbacks below are registered,
        // since all of them pass or use mContext.
        mContext = JuHeSDK.getInstance().getContext();
        Log.d(TAG, "mContext:1111  " + mContext);
        ChituPlatform.getInstance().chituSplashOnCreate(mContext);
        parseSDKParams(sdkParams);
        initSDK();
    }

    public void login() {
        // Without a network the request ends here with result code 0 and the platform login is
        // never started.
        if (!SDKTools.isNetworkAvailable(JuHeSDK.getInstance().getContext())) {
            JuHeSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // The platform login runs on the main thread; its outcome comes back through onLoginResult
        // installed in initSDK.
        JuHeSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ChituPlatform.getInstance().chituLogin(mContext);
            }
        });

    }

    public void logout() {
  // Exceptions from the platform logout are printed and swallowed; logout completion is reported
  // through onLogoutResult, not here.
  try {
      ChituPlatform.getInstance().chituLogout(mContext);
  }catch (Exception e){
      e.printStackTrace();
  }
    }

    public void submitExtendData(UserExtraData data) {
        DoReportUserGameInfoData(data);
    }

    /**
     * Copies the aggregation order into Chitu pay parameters on the main thread. The extension
     * carries the order id from PayResult rather than from data, and the product name fills both
     * name and description. The catch covers only posting the runnable, reporting code 11 with
     * "pay fail.".
     */
    public void pay(final PayParams data) {
        try {
            JuHeSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ChituPayParams chituPayParams = new ChituPayParams();
                    chituPayParams.setBuyNum(data.getBuyNum());
                    chituPayParams.setCoinNum(data.getCoinNum());
                    chituPayParams.setExtension(PayResult.getInstance().getOrderId());
                    chituPayParams.setPrice(data.getPrice());
                    chituPayParams.setProductId(data.getProductId());
                    chituPayParams.setProductName(data.getProductName());
                    chituPayParams.setProductDesc(data.getProductName());
                    chituPayParams.setRoleId(data.getRoleId());
                    chituPayParams.setRoleName(data.getRoleName());
                    chituPayParams.setRoleLevel(data.getRoleLevel());
                    chituPayParams.setServerId(data.getServerId());
                    chituPayParams.setServerName(data.getServerName());
                    chituPayParams.setVip(data.getVip());
                    ChituPlatform.getInstance().chituPay(mContext, chituPayParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JuHeSDK.getInstance().onResult(11, "pay fail.");
        }

    }

    private void parseSDKParams(SDKParams sdkParams) {

    }

    /**
     * Registers lifecycle forwarding first and then starts platform init, so the forwarding is in
     * place before init begins. An exception from either step is reported as init failure code 2
     * with its message.
     */
    private void initSDK() {
        try {
            JuHeSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    Log.e("JuHeSDK", "onResume --" + mContext);
                    ChituPlatform.getInstance().chituOnResume();
                }

                @Override
                public void onRestart() {
                    ChituPlatform.getInstance().chituOnPause();
                }

                @Override
                public void onPause() {
                    ChituPlatform.getInstance().chituOnPause();
                }

                @Override
                public void onStop() {
                    ChituPlatform.getInstance().chituOnStop();
                }

                @Override
                public void onDestroy() {
                    ChituPlatform.getInstance().chituOnDestroy();
                }

                @Override
                public void onNewIntent(Intent intent) {
                    ChituPlatform.getInstance().chituSplashNewIntent(intent);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    ChituPlatform.getInstance().chituOnRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // Overrides that call super run the adapter's own handling first and then
                    // forward to the platform.
                    super.onConfigurationChanged(newConfig);
                    ChituPlatform.getInstance().chituOnConfigurationChanged(newConfig);
                }

                @Override
                public void onSaveInstanceState(Bundle outState) {
                    super.onSaveInstanceState(outState);
                    ChituPlatform.getInstance().chituOnSaveInstanceState(outState);
                }

                @Override
                public void attachBaseContext(Context baseContext) {
                    super.attachBaseContext(baseContext);
                    ChituPlatform.getInstance().chituattachBaseContext(baseContext);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    ChituPlatform.getInstance().chituOnActivityResult(requestCode, resultCode, data);
                }
            });

            ChituPlatform.getInstance().chituInitSDK(mContext, new Bundle(), new ChituSDKCallBack() {
                @Override
                public void onInitResult(int resultCode) {
                    // Only platform code 1 counts as success and is reported as 1; any other code
                    // is reported as 2. For example resultCode 0 gives onResult(2, "init fail").
                    if (resultCode == 1) {
                        Log.i(TAG, "init success");
                        JuHeSDK.getInstance().onResult(1, "init success");
                    } else {
                        Log.i(TAG, "init fail");
                        JuHeSDK.getInstance().onResult(2, "init fail");
                    }
                }

                @Override
                public void onLogoutResult(int resultCode) {
                    Log.i(TAG, "logout success");
                    JuHeSDK.getInstance().onLogout();
                }

                @Override
                public void onExit() {
                    Log.i(TAG, "onExit");
                    // Closing the platform's exit flow finishes the Activity stored in mContext.
                    mContext.finish();
                }

                @Override
                public void onLoginResult(ChituToken tokenInfo) {
                    Log.i(TAG, "demo : get token success,  tokenInfo : " + tokenInfo);

                    // On success the token and user id are stored in fields and sent as a JSON
                    // string with keys uid, token and ch_timestamp; a JSON error is printed and no
                    // login result is delivered. On failure code 5 is reported with the token's
                    // extension.
                    if (tokenInfo.isSuc()) {
                        Log.i(TAG, "Token: received");
                        Log.i(TAG, "userid : " + tokenInfo.getUserID());
                        token = tokenInfo.getToken();
                        uid = tokenInfo.getUserID();
                        JSONObject res = new JSONObject();
                        try {
                            res.put("uid", uid);
                            res.put("token", token);
                            res.put("ch_timestamp", tokenInfo.getTimestamp());
                            JuHeSDK.getInstance().onLoginResult(res.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        JuHeSDK.getInstance().onResult(5, tokenInfo.getExtension());
                        Log.i(TAG, "get Token fail");
                    }
                }

                @Override
                public void onPayResult(int resultId) {
                    Log.i(TAG, "pay resultCode=" + resultId);

                    // Platform codes 10 and 11 pass through unchanged, 33 is reported as 11 with
                    // message CODE_PAY_CANCEL, 48 is only logged, and any other code produces no
                    // result. For example resultId 33 gives onResult(11, "CODE_PAY_CANCEL").
                    if (resultId == 10) {
                        Log.i(TAG, "onPayResult: CODE_PAY_SUCCESS");
                        JuHeSDK.getInstance().onResult(10, String.valueOf(resultId));
                    } else if (resultId == 11) {
                        Log.i(TAG, "onPayResult: CODE_PAY_FAIL");
                        JuHeSDK.getInstance().onResult(11, String.valueOf(resultId));
                    } else if (resultId == 33) {
                        Log.i(TAG, "onPayResult: CODE_PAY_CANCEL");
                        JuHeSDK.getInstance().onResult(11, "CODE_PAY_CANCEL");
                    } else if (resultId == 48) {
                        Log.i(TAG, "onPayResult: CODE_PAY_COMPLETE");
                    }

                }
            });

        } catch (Exception err) {
            JuHeSDK.getInstance().onResult(2, err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Returns null until a report with data type "enter" has been submitted.
     */
    public UserExtraData getExtraData() {
        return this.userExtraData;
    }

    public void exit() {
        // Exit is requested on the main thread; the platform's onExit callback then finishes the
        // Activity.
        JuHeSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ChituPlatform.getInstance().chituExit(mContext);
            }
        });
    }

    private void DoReportUserGameInfoData(UserExtraData cpInfoData) {
        // Only server, role and money fields come from the caller; guild, profession, gender, vip,
        // power and creation time are filled with fixed values.
        ChituUserExtraData extraData = new ChituUserExtraData();
        extraData.setServerID(String.valueOf(cpInfoData.getServerID()));
        extraData.setServerName(cpInfoData.getServerName());
        extraData.setRoleName(cpInfoData.getRoleName());
        extraData.setRoleLevel(cpInfoData.getRoleLevel());
        extraData.setRoleID(cpInfoData.getRoleID());
        extraData.setMoneyNum(String.valueOf(cpInfoData.getMoneyNum()));
        extraData.setRoleCreateTime(0L);
        extraData.setGuildId("");
        extraData.setGuildName("");
        extraData.setGuildLevel(String.valueOf(0));
        extraData.setGuildLeader("");
        extraData.setPower(0L);
        extraData.setProfessionid(0);
        extraData.setProfession("无");
        extraData.setGender("无");
        extraData.setProfessionroleid(0);
        extraData.setProfessionrolename("无");
        extraData.setVip(0);
        extraData.setExt("ext");

        // Data types: 1 select server, 2 create role, 3 enter game, 4 level up
        if (cpInfoData.getDataType().equals("enter")) {
            Log.i(TAG, "DoReportUserGameInfoData: TYPE_ENTER_GAME");
            // Only enter-game reports are kept for getExtraData; the other types are sent without
            // being stored.
            userExtraData = cpInfoData;
            extraData.setDataType(3);
        } else if (cpInfoData.getDataType().equals("create")) {
            extraData.setDataType(2);
            Log.i(TAG, "DoReportUserGameInfoData: TYPE_CREATE_ROLE");
        } else if (cpInfoData.getDataType().equals("select_server")) {
            Log.i(TAG, "DoReportUserGameInfoData: TYPE_SELECT_SERVER");
            extraData.setDataType(1);
        } else if (cpInfoData.getDataType().equals("levelup")) {
            Log.i(TAG, "DoReportUserGameInfoData: TYPE_LEVEL_UP");
            extraData.setDataType(4);
        }
        // A data type outside the four handled strings is still submitted, with no data type set.
        ChituPlatform.getInstance().chituSubmitExtendData(mContext, extraData);
    }
}
