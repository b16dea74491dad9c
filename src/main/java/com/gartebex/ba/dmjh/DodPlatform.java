/*
 * Connects a Unity game to the JuHe channel SDK and its reporting SDKs for the dmjh channel. init
 * sets up the channel, FunReportSdk and AntiFraud after reading the session token, and asks for
 * the OAID in the background. The activity lifecycle callbacks are forwarded to JuHeSDK. doPay
 * records the last purchase in fields that sendMessage reads later: a "tp" 7 message reports that
 * purchase through payInfo and then clears it, while "tp" 3 clears it without reporting.
 * getChannelConfig only carries the OAID once its callback has run.
 */
package com.gartebex.ba.dmjh;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.talletra.dodJuhe.DodJuheChannelType;
import com.talletra.sdk.common.core.DSChannelManager;
import com.dodjoy.juhe.sdk.JuHeSDK;
import com.dodjoy.juhe.sdk.SDKParams;
import com.dodjoy.juhe.sdk.UserExtraData;
import com.dodjoy.juhe.sdk.plugin.JuHeSpecial;
import com.dodjoy.juhe.sdk.plugin.JuHeUser;
import com.gartebex.ba.DeviceHelper;
import com.gartebex.ba.Platform;
import com.gartebex.ba.PlatformBase;
import com.milavia.openid.sdk.FunOpenIDSdk;
import com.milavia.openid.sdk.OnGetOaidListener;
import com.milavia.report.sdk.AppLogReporter;
import com.milavia.report.sdk.FunReportCallback;
import com.milavia.report.sdk.FunReportConfig;
import com.milavia.report.sdk.FunReportSdk;
import com.milavia.report.sdk.PrivacyProvider;
import com.milavia.report.sdk.PromotionPlan;
import com.weltazo.tool.Gamer;
import com.unity3d.player.UnityPlayer;
import com.verify.antifraud.AntiFraud;

import sdk.SdkEntry;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DodPlatform extends PlatformBase {

    private static final String APPID = "YOUR_APP_ID";
    /**
     * Used as the app-log channel in init and as the prefix of getChannelID.
     */
    private static final String channelId = "dmjh";
    private long lastTime;

    /**
     * Session id from SdkEntry, read in init and passed to the report SDK and AntiFraud; it is
     * sent to Unity on login and stays empty until init has run.
     */
    private String _xhToken = "";
    /**
     * Order id of the last purchase started by doPay; the empty string means no purchase is
     * waiting, and both the "tp" 7 branch and reportPayment test for it before acting.
     */
    private String _lastOrderId = "";
    /**
     * Price of that purchase after scaling by 0.01; it is reset to 0 when the purchase is cleared.
     */
    private float _lastPrice = 0;
    private String _lastPName = "";
    private String _lastPId = "";
    /**
     * Stays null until the OAID callback from init delivers a non-null value.
     */
    private String _oaid;
    /**
     * Set once a registration event has been reported for a new uuid.
     */
    private boolean mBReg = false;
    /**
     * True from a doPay that got through ChannelPay until a "tp" 3, 7 or 3333 message arrives.
     */
    private boolean _bStartPay = false;

    public DodPlatform(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getChannelConfig(){
        // Returns the empty string if building the JSON throws. Because org.json drops a key whose
        // value is null, the "oaid" entry is missing until the callback has set _oaid.
        String config = "";
        try {
            JSONObject object = new JSONObject();
            object.put("oaid", _oaid);
            object.put("anid", FunOpenIDSdk.getAndroidId(mActivity));
            config = object.toString();
        } catch (Exception e) {
        }
        return config;
    }
    @Override
    public void init(String callBackName, Bundle data) {
        // Base setup runs first, and channelType must be set before channelInit, which casts it to
        // DodJuheChannelType.
        super.init(callBackName, data);
        channelType = DodJuheChannelType.DODJOY;


        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("CHANNEL_TEST_ENVIRONMENT", false);
        DSChannelManager.getInstance().channelInit(mActivity, "YOUR_CHANNEL_APP_KEY", paramsMap, (DodJuheChannelType) channelType);

        // Read before the report config and AntiFraud are built, since both take this token.
        _xhToken = SdkEntry.getSessionId(mActivity);

        // Only the Android id is given to the report SDK, while installer name, MAC and IMEI are
        // empty strings. Every report callback below ignores its input, and handleAppStatus
        // returns false.
        FunReportConfig config = new FunReportConfig.Builder()
                .setToken(_xhToken)
                .setMainProcessName(null)
                .setLogEnabled(false)
                .setIbuEnabled(true)
                .setPrivacyProvider(new PrivacyProvider() {
                    @Nullable
                    @Override
                    public String getAndroidId() {
                        return FunOpenIDSdk.getAndroidId(mActivity);
                    }

                    @Nullable
                    @Override
                    public String getInstallerPackageName() {
                        return "";
                    }

                    @Nullable
                    @Override
                    public String getMac() {
                        return "";
                    }

                    @Nullable
                    @Override
                    public String getImei() {
                        return "";
                    }
                })
                .setReportCallback(new FunReportCallback() {
                    @Override
                    public void onPromotionPlanLoaded(@NonNull PromotionPlan promotionPlan) {
                    }

                    @Override
                    public void onPaidUserIdentified() {
                    }

                    @Override
                    public void onExtraConfigLoad(@Nullable String extraConfigInfo) {

                    }

                    @Override
                    public boolean handleAppStatus(@NonNull JSONObject appStatus) {
                        return false;
                    }
                })
                .setAppLogChannel(channelId)
                .setAppLogEnabled(false)
                .build();
        FunReportSdk.getInstance().init(mActivity.getApplication(), config);

        AntiFraud.get_instance().init(mActivity, FunOpenIDSdk.getAndroidId(mActivity), _xhToken);

        // The OAID arrives asynchronously, and a null value leaves any earlier _oaid in place.
        FunOpenIDSdk.getOaid(mActivity, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                if (oaid == null) {
                    return;
                }
                _oaid = oaid;
            }
        });

    }

    @Override
    public void onStart() {
        // Each lifecycle callback from here to onRequestPermissionsResult only forwards to the
        // matching JuHeSDK method.
        JuHeSDK.getInstance().onStart();

    }

    @Override
    public void onResume() {
        JuHeSDK.getInstance().onResume();


    }

    @Override
    public void onPause() {
        JuHeSDK.getInstance().onPause();

    }

    @Override
    public void onStop() {
        JuHeSDK.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        JuHeSDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy() {
        JuHeSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        JuHeSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Unity receives "true" for landscape and "false" for portrait. Any other orientation
        // value sends nothing, but the change still reaches JuHeSDK.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UnityPlayer.UnitySendMessage(ObjectName, "OnScreenOrientationChanged", "true");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            UnityPlayer.UnitySendMessage(ObjectName, "OnScreenOrientationChanged", "false");
        }

        JuHeSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JuHeSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JuHeSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getChannelID() {
        Log.i("tag", String.format("getChannelID%s", channelId));

        // Joins the fixed channel id and JuHe's current channel with an underscore, so the result
        // always starts with "dmjh_".
        return channelId + "_" + JuHeSDK.getInstance().getCurrChannel();
    }


    @Override
    public void doPay(String price, String orderId, String userId, String vipLevel, String itemName, String itemId, String serverId, JSONObject json) {
        try {
            // throws on a non-integer price
            int priceint = Integer.parseInt(price);
            // The price string is scaled by 0.01 through BigDecimal, so "600" is stored as 6.0.
            BigDecimal pr = new BigDecimal(price);
            BigDecimal p = new BigDecimal("0.01");
            _lastPrice = pr.multiply(p).floatValue();
            // The purchase is remembered before ChannelPay so that a later "tp" 7 message can
            // report it.
            _lastOrderId = orderId;
            _lastPName = itemName;
            _lastPId = itemId;

            // Common pay parameters come from the base class with "dodjoy" as the last argument.
            // The channel keys added below describe one unit of the item with no extension data.
            HashMap<String, Object> mComPayParams = GetComPayParams(price, orderId, vipLevel, itemName, itemId, "dodjoy");
            mComPayParams.put("CHANNEL_PRODUCT_DESC", itemName);
            mComPayParams.put("DOD_JUHE_PRODUCT_NUMBER", 1);
            mComPayParams.put("DOD_JUHE_EXTENSION_INFO", "");

            Log.i("PlatformBase", "DodjoyPlatform doPay: " + mComPayParams.toString());
            ChannelPay(mComPayParams);
            // Set only when ChannelPay returned without throwing.
            _bStartPay = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, the price parse included, is passed to the game through OnPayFail
            // with the exception text.
            OnPayFail().invoke(null, ex.toString());
        }
    }

    @Override
    public void sendMessage(String msg) {
        Log.i("BA_Report", "handleMessage: " + msg);
        try {

            // Messages are JSON objects whose integer "tp" selects the branch. A missing or
            // unparsable "tp" ends in the catch below, and an unknown value does nothing.
            com.alibaba.fastjson.JSONObject model = JSON.parseObject(msg);
            final int type = model.getInteger("tp");
            switch (type) {
                case 1: {
                    int sid = model.getInteger("sid");
                    int uid = model.getInteger("uid");

                    final String uuid = model.getString("uuid");
                    // The registration event is sent only when the uuid differs from the one last
                    // stored, and the new uuid is stored before the event.
                    if (!DeviceHelper.getValue("__BA__UUID__").equals(uuid)) {
                        DeviceHelper.setValue("__BA__UUID__", uuid);
                        AppLogReporter.onEventRegister("dmjh", true);
                        mBReg = true;
                    }
                }
                break;
                case 3: {

                    // Ends the pending purchase without sending payInfo, and reportPayment clears
                    // the stored order.
                    _bStartPay = false;
                    reportPayment(false);
                }
                break;
                case 4: {
                    int sid = model.getInteger("sid");
                    int uid = model.getInteger("uid");
                    int level = model.getInteger("lv");
                    int vipLevel = model.getInteger("vlv");
                    String uname = model.getString("uname");
                    String sname = model.getString("sname");
                    int scene = model.getInteger("scene");
                    if (msg != null) {
                        // The same role data goes to doReportUserInfo as a fixed "levelup" record,
                        // with roleID built from server and user: sid 3 and uid 1001 give
                        // "3_1001".
                        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                        json.put("dataType", "levelup");
                        json.put("roleID", sid + "_" + uid);
                        json.put("roleName", uname);
                        json.put("serverID", sid);
                        json.put("serverName", sname);
                        json.put("roleLevel", String.valueOf(level));
                        json.put("vip", vipLevel);


                        this.doReportUserInfo(json.toString());
                    }
                    // scene indexes this array, so scene 2 submits "enter" and scene 5 submits
                    // "charge_success".
                    String[] sceneText = {"select_server", "create", "enter", "levelup", "exit", "charge_success"};

                    UserExtraData userExtraScene = new UserExtraData();
                    userExtraScene.setDataType(sceneText[scene]);
                    userExtraScene.setRoleID(sid + "_" + uid);
                    userExtraScene.setRoleName(uname);
                    userExtraScene.setServerID(sid);
                    userExtraScene.setServerName(sname);
                    userExtraScene.setRoleLevel(String.valueOf(level));
                    userExtraScene.setVip(vipLevel);
                    JuHeUser.getInstance().submitExtraData(userExtraScene);
                }
                break;
                case 6: {
                    SDKParams sdkParams = new SDKParams();
                    // Calls JuHe's "showKeFuView" special function with empty parameters.
                    JuHeSpecial.getInstance().callSpecailFunc(this.mActivity, "showKeFuView", sdkParams);
                }
                break;
                case 7: {
                    String gameOrderId = model.getString("order");
                    _bStartPay = false;

                    Log.i("Report", _lastOrderId + "__" + gameOrderId);
                    //付费成功
                    if (!_lastOrderId.equals("")) {
                        SDKParams sdkParams = new SDKParams();
                        sdkParams.put("goodId", _lastPId);
                        sdkParams.put("goodName", _lastPName);
                        // The channel order id is sent empty, while the game order id comes from
                        // the message.
                        sdkParams.put("orderId", "");
                        sdkParams.put("price", Float.toString(_lastPrice));
                        sdkParams.put("gameOrderId", gameOrderId);
                        JuHeSpecial.getInstance().callSpecailFunc(this.mActivity, "payInfo", sdkParams);

                        reportPayment(true);

                    }
                }
                break;
                case 3333: {
                    // Clears only the pay flag, so the stored purchase stays for a later "tp" 7 or
                    // 3.
                    _bStartPay = false;

                }
                break;
                case 2100: {
                    // The channel exit runs only when the channel reports support for it.
                    if (JuHeUser.getInstance().isSupport("exit")) {
                        JuHeUser.getInstance().exit();
                    }
                }
                break;
                case 9999:
                    checkPayment();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void login(Platform.LoginParam param) {
        // After the base login, Unity receives the session token read in init and the token from
        // Gamer.
        super.login(param);

        UnityPlayer.UnitySendMessage(ObjectName, "OnXHToken", _xhToken);
        UnityPlayer.UnitySendMessage(ObjectName, "OnFXToken", Gamer.getFxToken());
    }


    @Override
    public void logout(boolean chanageUser) {
        // The base logout runs first, and the channel logout follows only when the channel
        // supports it.
        super.logout(chanageUser);
        if (JuHeUser.getInstance().isSupport("logout")) {
            JuHeUser.getInstance().logout();
        }


    }

    /**
     * Logs, then clears the stored order id and price when a purchase is pending; with nothing
     * stored it only logs.
     */
    public void reportPayment(boolean paySuccess) {
        Log.i("OnPaySuccess", _lastOrderId + " p:" + _lastPrice);
        if (!_lastOrderId.equals("")) {
            Log.i("PlatformBase", "--reportPayment--");


            _lastOrderId = "";
            _lastPrice = 0;

        }
    }

    public void checkPayment() {
    }

    @Override
    public void addCustomEvent(String eventName, String[] params) {

        // params holds alternating keys and values, and the same map is sent as a "c_" event and a
        // "b_" behavior event. For example, eventName "shop" with {"item","5"} sends {item=5}
        // under both "c_shop" and "b_shop".
        Map<String, Object> eventParams = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            eventParams.put(params[i], params[i + 1]);
        }

        FunReportSdk.getInstance().onEvent("c_" + eventName, eventParams);
        FunReportSdk.getInstance().onBehaviorEvent("b_" + eventName, eventParams);
    }
}
