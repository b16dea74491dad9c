package com.milavia.report.sdk;

public interface OnAppVisibleListener {
    void onAppVisibleChanged(boolean visible);
}
