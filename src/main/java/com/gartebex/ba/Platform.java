/*
 * Defines the contract between the game and a distribution-channel SDK layer: lifecycle
 * forwarding, login, logout, payment, event tracking, user center and channel queries. UserInfo
 * and PayInfo turn JSON strings into plain field holders with defaults for absent keys. Both offer
 * helpers that parse their 14-digit yyyyMMddHHmmss time strings into epoch milliseconds.
 * LoginParam carries the options passed to login. Implementations such as PlatformBase receive
 * these objects and decide what each call does.
 */
package com.gartebex.ba;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Platform {

    /**
     * Role and server details for reporting; parseFrom fills every field, and numeric values stay
     * as text.
     */
    class UserInfo {
        public int scene; //用户所在场景
        public String server_id; //用户所在服务器ID
        public String server_name; //用户所在服务器名称
        public String role_id; //用户角色ID
        public String role_name; //用户角色名称
        public String world_id; //角色所在的游戏世界ID
        public String role_ctime; //用户创建角色时间(yyyyMMddHHmmss格式)
        public String role_lvl; //用户角色等级
        public String power; //用户角色战力
        public String vip_lvl; //vip等级
        public String balance_name; //玩家货币名称
        public String balance_num; //玩家货币数量
        public String[] friend_list; //玩家好友列表

        /**
         * Absent keys take the listed defaults, and numeric JSON values come back as text, so
         * role_lvl 12 becomes "12". Parsing stops at the first exception and the partly filled
         * object is still returned: malformed JSON, or an upload_scene such as "a", leaves scene 0
         * and every string field null.
         */
        public static UserInfo parseFrom(String data) {
            UserInfo info = new UserInfo();
            try {
                JSONObject jsonObject = new JSONObject(data);
                info.scene = Integer.parseInt(jsonObject.optString("upload_scene", "1"));
                info.server_id = jsonObject.optString("server_id", "0");
                info.server_name = jsonObject.optString("server_name", "无");
                info.role_id = jsonObject.optString("role_id", "0");
                info.role_name = jsonObject.optString("role_name", "未起名");
                info.world_id = jsonObject.optString("world_id", "0");
                info.role_ctime = jsonObject.optString("role_ctime", "20170101000000");
                info.role_lvl = jsonObject.optString("role_lvl", "0");
                info.power = jsonObject.optString("power", "0");
                info.vip_lvl = jsonObject.optString("vip_lvl", "0");
                info.balance_name = jsonObject.optString("balance_name", "钻石");
                info.balance_num = jsonObject.optString("balance_num", "0");
                // friend_list stays null when the key is absent or not an array; otherwise each
                // element is copied in its string form.
                JSONArray jsonArray = jsonObject.optJSONArray("friend_list");
                if (jsonArray != null) {
                    info.friend_list = new String[jsonArray.length()];
                    for (int i=0; i<info.friend_list.length; i++) {
                        info.friend_list[i] = jsonArray.optString(i);
                    }
                }
                // optString falls back only for a missing key, so a present but empty role_name is
                // replaced here as well.
                if (info.role_name.length() == 0) {
                    info.role_name = "未起名";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return info;
        }

        /**
         * Parses role_ctime in the device's default time zone into epoch milliseconds; a null or
         * unparsable value is logged and yields 0.
         */
        public long getRoleCreateTimeStamp() {
            long ts = 0;
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            try {
                ts = df.parse(role_ctime).getTime();
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            return ts;
        }

        public int getRoleLvlNumber() {
            // Integer.parseInt throws NumberFormatException for null or non-integer text such as
            // "1.5".
            return Integer.parseInt(role_lvl);
        }
    }

    /**
     * Order details for one purchase; jsonObj keeps the whole parsed object, so keys not mapped to
     * fields stay readable.
     */
    class PayInfo {
        public String zone_id; //角色所在的区服ID
        public String goods_token_url;
        public String app_order_id; //游戏给订单做的标记
        public String order_time; //订单时间(yyyyMMddHHmmss格式)
        public int amount; //总价格
        public String product_id; //商品编号
        public String channel_cfg; //渠道支持商品编号配置
        public String product_name; //商品名称
        public int product_cnt; //购买商品数量
        public String user_id; //角色ID
        public String user_name; //角色名称
        public String channel_uid; //渠道用户ID
        public String notify_url; //支付回调地址
        public String pay_info; //应用自定义透传信息
        public String ext; //游戏扩展字段
        public String offerId;
        public String pf;
        public JSONObject jsonObj;

        /**
         * Parses the same way as UserInfo.parseFrom. An exception leaves later fields unset:
         * amount "9.9" stops parsing there, so product_id and every later field stay null and
         * jsonObj is not kept.
         */
        public static PayInfo parseFrom(String extras) {
            PayInfo info = new PayInfo();
            try {
                JSONObject jsonObject = new JSONObject(extras);
                info.zone_id = jsonObject.optString("zone_id", "0");
                info.goods_token_url = jsonObject.optString("goods_token_url", "");
                info.app_order_id = jsonObject.optString("app_order_id", "");
                // No fallback is given, so a missing order_time becomes an empty string, which
                // getTimeStamp turns into 0.
                info.order_time = jsonObject.optString("order_time");
                // amount must be integer text; PlatformBase.pay later formats it with %d.
                info.amount = Integer.parseInt(jsonObject.optString("amount", "0"));
                info.product_id = jsonObject.optString("product_id", "");
                info.channel_cfg = jsonObject.optString("channel_cfg", "0");
                info.product_name = jsonObject.optString("product_name", "");
                info.product_cnt = Integer.parseInt(jsonObject.optString("product_cnt", "0"));
                info.user_id = jsonObject.optString("user_id", "");
                info.user_name = jsonObject.optString("user_name", "");
                info.channel_uid = jsonObject.optString("channel_uid", "");
                info.notify_url = jsonObject.optString("notify_url", "");
                info.pay_info = jsonObject.optString("pay_info", "");
                info.ext = jsonObject.optString("ext", "");
                info.offerId = jsonObject.optString("offerId", "");
                info.pf = jsonObject.optString("pf", "");
                info.jsonObj = jsonObject;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return info;
        }

        /**
         * Same conversion as getRoleCreateTimeStamp, applied to order_time.
         */
        public long getTimeStamp() {
            long ts = 0;
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
            try {
                ts = df.parse(order_time).getTime();
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            return ts;
        }
    }

    /**
     * Login options; PlatformBase.login ignores them and uses its own channelType.
     */
    class LoginParam {
        public int ChannelId;
        public boolean IsBinding;
    }

    /**
     * PlatformBase ignores both arguments and only registers channel callbacks here.
     */
    void init(String info, Bundle data);
    void onCreate();
    void onStart();
    void onResume();
    void onRestart();
    void onPause();
    void onStop();
    void onDestroy();

    void playBegin();
    void playEnd();

    void addTrackEvent(String name);
    void addCustomEvent(String name, String[] params);
    String getDownloadChannelId();


    void login(LoginParam param);
    void logout(boolean isSwitch);
    void setUserInfo(UserInfo param);
    void pay(PayInfo param);

    void getPlayInfo();

    boolean exit();

    /**
     * Lower-level payment entry; PlatformBase.pay reaches it with the amount already turned into
     * decimal text.
     */
    void doPay(String amount, String app_order_id, String user_id,
               String notify_url, String product_name, String product_id,
               String user_name, JSONObject jsonObj);

    void doFeedBack(String content, String title, String version_code, String summary);

    // 打开SDK体系自己的用户中心
    void showUserCenter();

    // 是否支持SDK体系自己的用户中心
    boolean hasUserCenter();

    // 切换账号
    boolean switchAccount(boolean data);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration configuration);

    void onNewIntent(Intent intent);

    void sendMessage(String type);

    // 显示或隐藏悬浮球
    void showOrHideSuspendBall(boolean visible);

    // 获取渠道ID号
    String getChannelID();

    // 获取当前渠道配置
    String getChannelConfig();
}
