package com.milavia.report.sdk;

import androidx.annotation.Nullable;

/**
 * Device ids the host allows the SDK to send.
 */
public interface PrivacyProvider {
    @Nullable
    String getAndroidId();

    @Nullable
    String getInstallerPackageName();

    @Nullable
    String getMac();

    @Nullable
    String getImei();
}
