package com.milavia.report.sdk;

import android.content.Context;
import android.net.Uri;

import com.milavia.openid.sdk.FunOpenIDSdk;

/**
 * Ids of this device for the requests, and the common query every request carries.
 */
public class OaidStore {
    public static String oaid;
    public static String androidIdCode;
    public static String oaidCode;
    public static String userId;

    /** Appends app, version, ids, token, channel, platform and time to url's query. */
    public static String buildUrl(Context context, String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("app", context.getPackageName())
                .appendQueryParameter("appv", FunOpenIDSdk.getAppVersionCode(context))
                .appendQueryParameter("sdkna", FunReportSdk.getInstance().getSdkVersion())
                .appendQueryParameter("anid", valueOf(ReportManager.getPrivacyProvider().getAndroidId()))
                .appendQueryParameter("oaid", valueOf(oaid))
                .appendQueryParameter("token", valueOf(ReportManager.getToken()))
                .appendQueryParameter("channel", DeviceInfoUtils.getAppBuildChannel(context))
                .appendQueryParameter("plat", "a")
                .appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        return builder.build().toString();
    }

    /** buildUrl plus sign = MD5 of its encoded query. */
    public static String signUrl(Context context, String url) {
        Uri uri = Uri.parse(buildUrl(context, url));
        return uri.buildUpon().appendQueryParameter("sign", FunOpenIDSdk.getMD5(uri.getEncodedQuery())).build().toString();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
