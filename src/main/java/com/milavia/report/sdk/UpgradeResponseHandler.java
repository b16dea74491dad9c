/*
 * Handles the server's upgrade-check reply. For ret 200 with a data object, it builds a file name
 * from the URL hash, version name and version code. It reuses a verified APK already under that
 * name; otherwise it removes any leftover partial file and starts a DownloadTask whose listener
 * renames and verifies the result. Any other reply, missing data or an empty URL leads only to
 * logging.
 */
package com.milavia.report.sdk;

import android.text.TextUtils;

import com.milavia.openid.sdk.FunOpenIDSdk;

import java.io.File;

import org.json.JSONObject;

public class UpgradeResponseHandler implements HttpRequest.ResponseCallback {
    public final ApkVerifier apkVerifier;

    public UpgradeResponseHandler(ApkVerifier apkVerifier) {
        this.apkVerifier = apkVerifier;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Logger.log("=========AppUpgrader onResponse response = " + response);
        final int ret = response.optInt("ret");
        Logger.log("=========AppUpgrader ret = " + ret);
        // Any other ret value, including the 0 that optInt gives for a missing field, ends
        // handling here.
        if (ret == 200) {
            JSONObject data = response.optJSONObject("data");
            Logger.log("=========AppUpgrader data = " + data);
            if (data != null) {
                int forceUpdate = data.optInt("force", 0);
                String versionName = data.optString("appvn");
                int versionCode = data.optInt("appvc", 0);
                String url = data.optString("url");
                String releaseNotes = data.optString("content");

                // 检查APK是否存在
                String apkFileName = FunOpenIDSdk.getMD5(url) + "_" + versionName + "_" + versionCode + ".apk";
                File apkFile = new File(ReportManager.appContext.getExternalFilesDir(null), apkFileName);
                // 更新APK文件存在且合法
                if (apkFile.exists() && ApkVerifier.isValidApk(apkVerifier, apkFile.getPath())) {
                    AppUpgradeActivity.show(forceUpdate, versionName, releaseNotes, apkFile.getPath());
                } else {
                    // 需要重新下载
                    if (!TextUtils.isEmpty(url)) {
                        String tempFileName = FunOpenIDSdk.getMD5(url) + "_" + versionName + "_" + versionCode + ".temp";
                        File tempFile = new File(ReportManager.appContext.getExternalFilesDir(null), tempFileName);
                        // A temp file from an earlier run is removed before the new DownloadTask
                        // writes to that path; the result of the delete is only logged.
                        if (tempFile.exists()) {
                            boolean deleteTempFile = tempFile.delete();
                            Logger.log("=========AppUpgrader deleteTempFileSuccess = " + deleteTempFile);
                        }
                        // The listener carries the final APK path and the dialog values, so they
                        // are available when the download finishes.
                        new DownloadTask(url, tempFile, new UpgradeDownloadListener(apkVerifier, apkFile, forceUpdate, versionName, releaseNotes)).start();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // No retry follows a failed request.
        Logger.log("=========AppUpgrader onError errorCode = " + errorCode + ", errorMessage = " + errorMessage);
    }
}
