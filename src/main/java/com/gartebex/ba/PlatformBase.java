/*
 * Default Platform implementation that connects a channel SDK manager to a Unity game. init
 * registers one handler per channel event with DSChannelManager. Each handler forwards its result
 * through UnityPlayer.UnitySendMessage to the GameObject named by ObjectName, under fixed method
 * names such as OnLoginSuccess or OnPayFailed. Outgoing requests such as login, logout, exit, user
 * info reporting and ChannelPay go straight to the same manager. Most other Platform methods are
 * empty or return fixed values; channelCallBack, doPay and the lifecycle hooks are public no-ops a
 * subclass can override.
 */
package com.gartebex.ba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.talletra.sdk.common.business.LyCallbackDsl;
import com.talletra.sdk.common.core.DSChannelManager;
import com.talletra.sdk.common.extension.EnumInterface;
import com.talletra.sdk.common.middle.LyType;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public class PlatformBase implements Platform {
    public static final String TAG = "PlatformBase";
    public Activity mActivity;
    public static final boolean SHOW_PERMISSION = true;
    public static final boolean GLOBAL_TEST = false;
    public static final String GLOBAL_APPID = "YOUR_APP_ID";
    /**
     * Passed unchanged to channelLogin by login; it is null until something assigns it.
     */
    public EnumInterface channelType; //传给渠道登录接口的登录方式
    /**
     * Receiving GameObject for every UnitySendMessage call in this class; renaming it on only one
     * side cuts off all callbacks.
     */
    public static final String ObjectName = "PlatformBridge";

    public static String getHost() {
        return "https://api.gamehost.example";
    }

    /**
     * 获取用户协议链接
     *
     * @return 用户协议
     */
    public static String getAgreementLink() {
        // Reads UnityPlayer.currentActivity, so both link getters need the Unity activity to
        // exist; a null or empty lookup falls back to a fixed error page.
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        String data = AppUtil.GetMetaDataFromApplication(context, "JuHeAgreementLink");
        if (data == null || data.isEmpty()) return "https://www.portal.example/err_page/523";
        return data;
    }

    /**
     *
     * 获取隐私协议链接
     *
     * @return 隐私协议
     */
    public static String getPrivacyLink() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        String data = AppUtil.GetMetaDataFromApplication(context, "JuHePrivacyLink");
        if (data == null || data.isEmpty()) return "https://www.portal.example/err_page/520";
        return data;
    }

    // 公共获取payparams的方法
    public HashMap<String, Object> GetComPayParams(String amount, String app_order_id,
                                                   String notify_url, String product_name,
                                                   String product_id, String payChannel) {
        // Collects the order fields into a new map under CHANNEL_ keys, storing each value as
        // given, including null.
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("CHANNEL_AMOUNT", amount); // 支付金额
        payParams.put("CHANNEL_APP_ORDER_ID", app_order_id); // 角色下单id
        payParams.put("CHANNEL_NOTIFY_URL", notify_url); // 支付回调地址
        payParams.put("CHANNEL_PRODUCT_NAME", product_name); // 产品名称
        payParams.put("CHANNEL_PRODUCT_ID", product_id); // 产品id
        payParams.put("CHANNEL_PAY_CHANNEL", payChannel); // 给渠道预留的参数
        return payParams;
    }

    // 初始化
    @Override
    public void init(String info, Bundle data) {
        // info and data are unused. channelCallBack runs after every standard handler is
        // registered, so an override receives the same dsl to add its own handlers.
        DSChannelManager.Companion.getInstance().setChannelCallback(dsl -> {
            dsl.loginSuccess(OnLoginSuccess());
            dsl.loginCancel(OnLoginCancel());
            dsl.loginFail(OnLoginFail());
            dsl.logoutSucceed(OnLogout());
            dsl.paySuccess(OnPaySuccess());
            dsl.payFail(OnPayFail());
            dsl.payCancel(OnPayCancel());
            dsl.shareSuccess(OnShareSucceed());
            dsl.shareFail(OnShareFail());
            dsl.shareCancel(OnShareCancel());
            dsl.exit(OnExit());
            dsl.channelOperationCallback(OnchannelOperationCallback());
            dsl.initSucceed(OnInitSuccess());
            dsl.initFail(OnInitFail());
            channelCallBack(dsl);
            return null;
        });
    }

    /**
     * 获取初始化失败的回调
     *
     * @return Function2<Integer, String, Unit>
     */
    public Function2<Integer, String, Unit> OnInitFail() {
        // Code and message are discarded; Unity only learns that init failed, through an empty
        // message.
        return (code, msg) -> {
            UnityPlayer.UnitySendMessage(ObjectName, "OnInitFailed", "");
            return null;
        };
    }

    /**
     * 获取初始化成功的回调
     *
     * @return Function0<Unit>
     */
    public Function0<Unit> OnInitSuccess() {
        return () -> {
            UnityPlayer.UnitySendMessage(ObjectName, "OnInitSuccess", "");
            return null;
        };
    }

    public Function2<Integer, String, Unit> OnLoginFail() {
        // Code and message are discarded; Unity receives an empty message.
        return (code, msg) -> {
            Log.i(TAG, "OnLoginFail calling...");
            UnityPlayer.UnitySendMessage(ObjectName, "OnLoginFailed", "");
            return null;
        };
    }

    /**
     * 获取登录成功的回调
     *
     * @return Function1
     */
    public Function1<String, Unit> OnLoginSuccess() {
        // Forwards the channel's login data string to Unity unchanged.
        return (data) -> {
            Log.i(TAG, "OnLoginSuccess calling...: " + data);
            UnityPlayer.UnitySendMessage(ObjectName, "OnLoginSuccess", data);
            return null;
        };
    }

    /**
     * 获取登录取消的回调
     *
     * @return Function0<Unit>
     */
    public Function0<Unit> OnLoginCancel() {
        return () -> {
            Log.i(TAG, "OnLoginCancel calling...");
            UnityPlayer.UnitySendMessage(ObjectName, "OnLoginCancel", "");
            return null;
        };
    }

    /**
     * 获取登出的回调
     *
     * @return Function1<LyType, Unit>
     */
    public Function1<LyType, Unit> OnLogout() {
        // The LyType argument is ignored; the Unity method name here begins with a lowercase o,
        // unlike the other callbacks.
        return ret -> {
            Log.i(TAG, "OnLogout calling...");
            UnityPlayer.UnitySendMessage(ObjectName, "onLogoutSuccess", "");
            return null;
        };
    }

    /**
     * 支付成功的回调
     *
     * @return Function1<String, Unit>
     */
    public Function1<String, Unit> OnPaySuccess() {
        return (data) -> {
            // A null payload is sent as an empty string.
            if (data == null) data = "";
            UnityPlayer.UnitySendMessage(ObjectName, "OnPaySuccess", data);
            return null;
        };
    }

    /**
     * 支付失败的回调
     *
     * @return Function2<Integer, String, Unit>
     */
    public Function2<Integer, String, Unit> OnPayFail() {

        return (code, msg) -> {
            // Logs both code and message but forwards only the message, with null sent as empty.
            Log.i(TAG, "OnPayFail calling...., " + msg + "  code:" + code);
            if (msg == null) msg = "";
            UnityPlayer.UnitySendMessage(ObjectName, "OnPayFailed", msg);
            return null;
        };
    }

    /**
     * 支付取消的回调
     *
     * @return Function0<Unit>
     */
    public Function0<Unit> OnPayCancel() {
        return () -> {
            UnityPlayer.UnitySendMessage(ObjectName, "OnPayCancel", "");
            return null;
        };
    }

    /**
     * 分享成功的回调
     *
     * @return Function2<Integer, String, Unit>
     */
    public Function2<Integer, String, Unit> OnShareSucceed() {
        // All three share handlers route to onShare, which is empty, so no share result reaches
        // Unity; cancel reports the same false result as failure.
        return (code, msg) -> {
            onShare(true, code, msg);
            return null;
        };
    }

    /**
     * 分享失败的回调
     *
     * @return Function2<Integer, String, Unit>
     */
    public Function2<Integer, String, Unit> OnShareFail() {
        return (code, msg) -> {
            onShare(false, code, msg);
            return null;
        };
    }

    /**
     * 分享取消的回调
     *
     * @return Function2<Integer, String, Unit>
     */
    public Function2<Integer, String, Unit> OnShareCancel() {
        return (code, msg) -> {
            onShare(false, code, msg);
            return null;
        };
    }

    /**
     * 退出的回调
     *
     * @return Function0<Unit>
     */
    public Function0<Unit> OnExit() {
        return () -> {
            Log.i(TAG, "OnExit calling...");
            // Ends the whole process at once when the channel reports exit, without finishing
            // activities or notifying Unity.
            System.exit(0);
            return null;
        };
    }

    /**
     * 渠道操作的回调
     *
     * @return Function2<String, String, Unit>
     */
    public Function2<String, String, Unit> OnchannelOperationCallback() {
        // Accepts and ignores every channel operation and its data.
        return (operation, data) -> {
            return null;
        };
    }

    /**
     * Hands the pay parameters to the channel manager without inspecting them.
     */
    public void ChannelPay(Object payParams) {
        DSChannelManager.Companion.getInstance().channelPay(payParams);
    }

    /**
     * 调用登录接口
     */
    @Override
    public void login(LoginParam param) {
        // param is ignored; the login type comes from channelType, and the second argument is
        // passed as null.
        DSChannelManager.Companion.getInstance().channelLogin(this.channelType, null);
    }

    @Override
    public void logout(boolean isSwitch) {
        // isSwitch is ignored; the result comes back through the handler from OnLogout.
        DSChannelManager.Companion.getInstance().channelLogout(null);
    }



    @Override
    public void setUserInfo(UserInfo param) {

    }

    /**
     * 区服上报接口
     *
     * @param param json参数
     */
    public void doReportUserInfo(String param) {
        Log.i(TAG, "SDKPlatform DoReportUserInfo calling...");
        // An empty string is not reported, and a null param throws NullPointerException.
        if (!param.isEmpty()) {
            DSChannelManager.Companion.getInstance().reportUserInfo(param);
        }
    }


    @Override
    public void addTrackEvent(String name) {

    }

    @Override
    public void addCustomEvent(String name, String[] params) {

    }

    @Override
    public void getPlayInfo() {

    }

    @Override
    public boolean exit() {
        // Returns true as soon as the request is handed over; the process ends later only if the
        // channel calls the OnExit handler.
        DSChannelManager.Companion.getInstance().channelExit();
        return true;
    }

    @Override
    public void doFeedBack(String content, String title, String version_code, String summary) {

    }

    @Override
    public void pay(PayInfo param) {
        // Turns amount into decimal text, so 600 becomes "600", then forwards selected fields plus
        // the full parsed JSON object to doPay, which does nothing in this class; fields such as
        // zone_id or ext reach doPay only through that object.
        doPay(String.format("%d", param.amount), param.app_order_id,
                param.user_id, param.notify_url,
                param.product_name, param.product_id,
                param.user_name, param.jsonObj);
    }

    @Override
    public void doPay(String amount, String app_order_id, String user_id, String notify_url,
                      String product_name, String product_id, String user_name,
                      JSONObject extras) {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }

    @Override
    public boolean switchAccount(boolean data) {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Landscape sends "true" and portrait "false"; an undefined orientation sends nothing.
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //切换为横屏
            UnityPlayer.UnitySendMessage(ObjectName, "OnScreenOrientationChanged", "true");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { //切换为竖屏
            UnityPlayer.UnitySendMessage(ObjectName, "OnScreenOrientationChanged", "false");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void playBegin() {

    }

    @Override
    public void playEnd() {

    }

    @Override
    public void sendMessage(String type) { }

    @Override
    public void showOrHideSuspendBall(boolean visible) {
    }

    @Override
    public String getChannelID() {
        // These channel queries return empty strings here, so callers get no channel information
        // from this class.
        return "";
    }

    @Override
    public String getDownloadChannelId() {
        return "";
    }

    @Override
    public String getChannelConfig() {
        return "";
    }

    /**
     * Called last inside init's registration block with the same dsl.
     */
    public void channelCallBack(LyCallbackDsl dsl) {

    }

    private void onShare(boolean ret, int code, String msg) {
    }
}
