/*
 * Gives fixed answers for an app-log privacy controller. IMEI, MAC, GAID and auto-tracking are
 * off; serial number, ICC ID, operator info and deferred ALink are on. No extra header info is
 * supplied.
 */
package com.milavia.report.sdk;

import androidx.annotation.Nullable;

import java.util.Map;

public class PrivacyConfig implements AppLogPrivacyController {
    // App log sdk 上报内容控制
    @Override
    public boolean isImeiEnable() {
        return false;
    }

    @Override
    public boolean isSerialNumberEnable() {
        return true;
    }

    @Override
    public boolean isIccIdEnable() {
        return true;
    }

    @Override
    public boolean isMacEnable() {
        return false;
    }

    @Override
    public boolean isAutoTrackEnable() {
        return false;
    }

    @Override
    public boolean isDeferredALinkEnable() {
        return true;
    }

    @Override
    public boolean isOperatorInfoEnable() {
        return true;
    }

    @Override
    public boolean isGaidEnable() {
        return false;
    }

    @Nullable
    @Override
    public Map<String, Object> getHeaderInfo() {
        return null;
    }
}
