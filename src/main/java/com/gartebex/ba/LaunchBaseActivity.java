/*
 * Gates app startup behind a one-time agreement and privacy consent dialog, then hands off to
 * CommonMainActivity. onCreate reads manifest meta-data through getMetaData to decide whether the
 * dialog is needed. ShowPrivacy either runs its callback at once when consent was saved earlier,
 * or shows the dialog; accepting saves the flag and calls showSplash, which goes straight to
 * launch. Declining finishes the activity without launching. The manifest meta-data Bundle is
 * cached in a static field shared by all instances.
 */
package com.gartebex.ba;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.obrelin.permission.core.PermissionCallBack;
import com.obrelin.permission.model.PermissionParam;
import com.obrelin.permission.ui.PermissionManager;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LaunchBaseActivity extends Activity {
    private static final String TAG = "LaunchBaseActivity";
    /**
     * Cached manifest meta-data; it stays filled only once the package actually declares
     * meta-data, otherwise each call looks it up again.
     */
    private static Bundle metaData = null;

    private void ShowPrivacy(Function0<Unit> callback) {
        SharedPreferences privacy = getSharedPreferences("__privacy__", MODE_PRIVATE);
        // succeed() stores 1 under this key; a missing key reads as 0, so the first run always
        // reaches the dialog.
        int agree = privacy.getInt("__privacy_agree__", 0);
        if (agree == 1) {
            if (callback != null) callback.invoke();
            return;
        }
        // 设置政策条款的标题。
        PermissionParam.Builder build = new PermissionParam.Builder()
                .setTitle("用户协议和隐私政策")
                .addAgreement("《用户协议》", "contract")
                .addAgreement("《隐私协议》", "privacy");

        // 按配置选择性地增加儿童隐私保护指引。
        if (BuildConfig.privacyShowChild) {
            // The builder is reassigned so this entry is added only when the build flag is set;
            // its key childProt is what agreementClick then receives when it is tapped.
            build = build.addAgreement("《儿童隐私保护指引》", "childProt");
        }
        PermissionParam param = build.build();
        PermissionManager.Companion.show(this, param, new PermissionCallBack() {
            // Receives the key given to addAgreement for the tapped title and opens the matching
            // manifest link, falling back to a fixed page when the lookup gives null or empty;
            // unknown keys do nothing.
            @Override
            public void agreementClick(String it) {
                Log.i("ShowPrivacy", "agreementClick: " + it);
                if (Objects.equals(it, "contract")) {
                    String data = getMetaData("JuHeAgreementLink");
                    if (data == null || data.isEmpty()) {
                        toUrl("https://www.portal.example/err_page/523");
                    } else {
                        toUrl(data);
                    }


                }
                else if (Objects.equals(it, "privacy")) {
                    String data = getMetaData("JuHePrivacyLink");
                    if (data == null || data.isEmpty()) {
                        toUrl("https://www.portal.example/err_page/520");
                    } else {
                        toUrl(data);
                    }
                }
                else if (Objects.equals(it, "childProt")) {
                    String data = getMetaData("JuHeChildLink");
                    if (data == null || data.isEmpty()) {
                        toUrl("https://www.studio.example/Index/child_privacy.html");
                    } else {
                        toUrl(data);
                    }


                }
            }

            // Declining finishes this activity without calling the callback, so the main activity
            // is not started on this run.
            @Override
            public void fail() {
                Log.i("ShowPrivacy", "Refuse");
                finish();
            }

            // Saves the flag with apply(), which writes asynchronously, then runs the callback;
            // later launches take the early return in ShowPrivacy.
            @Override
            public void succeed() {
                Log.i("ShowPrivacy", "Agree");
                SharedPreferences privacy = getSharedPreferences("__privacy__", MODE_PRIVATE);
                SharedPreferences.Editor edit = privacy.edit();
                edit.putInt("__privacy_agree__", 1);
                edit.apply();
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
    }

    /**
     * Finishes after starting CommonMainActivity so this screen is not left on the back stack;
     * overridePendingTransition(0, 0) removes the switch animation, and an exception still
     * finishes after logging.
     */
    private void launch() {
        Class<?> mainActivityClass = null;
        try {
            mainActivityClass = CommonMainActivity.class;
            Intent intent = new Intent();
            intent.setClass(this, mainActivityClass);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception ignore) {
            Log.d(TAG, "not found main activity class: " + mainActivityClass.getName());
            finish();
        }
    }

    private void toUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns the value as a string and reads integer entries too: an int 42 yields "42", while an
     * int 0 or an absent key yields null. With no meta-data at all, JuHePrivacyShow reads as show
     * and other keys as an empty string; a failed package lookup gives null.
     */
    public String getMetaData(String key) {
        try {
            if (metaData == null) {
                PackageManager pm = getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                metaData = appInfo.metaData;
            }
            if (metaData == null) {
                if ("JuHePrivacyShow".equals(key)) return  "show";
                return "";
            }

            String result = metaData.getString(key);
            if (result == null) {
                // getString yields null for a non-string entry, so the int form is tried; 0
                // doubles as the not-found default, so a stored 0 also ends as null.
                int i = metaData.getInt(key, 0);
                if (i != 0)
                    result = String.valueOf(i);
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = getMetaData("JuHePrivacyShow");
        // Only the exact value hide skips consent; show, any other value, or null leads to
        // ShowPrivacy.
        if ("hide".equals(status)) {
            showSplash();
            return;
        }
        ShowPrivacy(() -> {
            showSplash();
            return null;
        });
    }

    private void onSplashDismissed(DialogInterface dialog) {
        launch();
    }

    /**
     * Shows nothing itself and proceeds straight to launch.
     */
    public void showSplash() {
        launch();
    }
}
