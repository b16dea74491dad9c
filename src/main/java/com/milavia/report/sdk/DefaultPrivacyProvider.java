package com.milavia.report.sdk;

import androidx.annotation.Nullable;

import com.milavia.openid.sdk.FunOpenIDSdk;

/**
 * Used when the host gives no provider: android id and installer only, no MAC or IMEI.
 */
public class DefaultPrivacyProvider implements PrivacyProvider {
    @Nullable
    @Override
    public String getAndroidId() {
        return FunOpenIDSdk.getAndroidId(ReportManager.appContext);
    }

    @Nullable
    @Override
    public String getInstallerPackageName() {
        return ReportManager.appContext.getPackageManager()
                .getInstallerPackageName(ReportManager.appContext.getPackageName());
    }

    @Nullable
    @Override
    public String getMac() {
        return null;
    }

    @Nullable
    @Override
    public String getImei() {
        return null;
    }
}
