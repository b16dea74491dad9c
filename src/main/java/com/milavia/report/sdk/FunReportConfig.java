package com.milavia.report.sdk;

/**
 * Settings of the report SDK, made with {@link Builder}. Empty base and report URLs mean the SDK's
 * own hosts.
 */
public class FunReportConfig {
    private String token;
    private String mainProcessName;
    private boolean logEnabled;
    private boolean ibuEnabled;
    private PrivacyProvider privacyProvider;
    private FunReportCallback reportCallback;
    private String appLogChannel;
    private boolean appLogEnabled;
    private String baseUrl;
    private String reportUrl;
    private boolean needClearEvents;

    public String getToken() {
        return token;
    }

    public String getMainProcessName() {
        return mainProcessName;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isIbuEnabled() {
        return ibuEnabled;
    }

    public PrivacyProvider getPrivacyProvider() {
        return privacyProvider;
    }

    public FunReportCallback getReportCallback() {
        return reportCallback;
    }

    public String getAppLogChannel() {
        return appLogChannel;
    }

    public boolean isAppLogEnabled() {
        return appLogEnabled;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public boolean isNeedClearEvents() {
        return needClearEvents;
    }

    public static class Builder {
        private final FunReportConfig config = new FunReportConfig();

        public Builder setToken(String token) {
            config.token = token;
            return this;
        }

        public Builder setMainProcessName(String mainProcessName) {
            config.mainProcessName = mainProcessName;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public Builder setIbuEnabled(boolean ibuEnabled) {
            config.ibuEnabled = ibuEnabled;
            return this;
        }

        public Builder setPrivacyProvider(PrivacyProvider privacyProvider) {
            config.privacyProvider = privacyProvider;
            return this;
        }

        public Builder setReportCallback(FunReportCallback reportCallback) {
            config.reportCallback = reportCallback;
            return this;
        }

        public Builder setAppLogChannel(String appLogChannel) {
            config.appLogChannel = appLogChannel;
            return this;
        }

        public Builder setAppLogEnabled(boolean appLogEnabled) {
            config.appLogEnabled = appLogEnabled;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder setReportUrl(String reportUrl) {
            config.reportUrl = reportUrl;
            return this;
        }

        public Builder setNeedClearEvents(boolean needClearEvents) {
            config.needClearEvents = needClearEvents;
            return this;
        }

        public FunReportConfig build() {
            return config;
        }
    }
}
