/*
 * Each isXEnable method answers for one kind of device data; getHeaderInfo may return null when
 * there are no extra header fields.
 */
package com.milavia.report.sdk;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Which device fields the AppLog bridge may collect.
 */
public interface AppLogPrivacyController {
    boolean isImeiEnable();

    boolean isSerialNumberEnable();

    boolean isIccIdEnable();

    boolean isMacEnable();

    boolean isAutoTrackEnable();

    boolean isDeferredALinkEnable();

    boolean isOperatorInfoEnable();

    boolean isGaidEnable();

    @Nullable
    Map<String, Object> getHeaderInfo();
}
