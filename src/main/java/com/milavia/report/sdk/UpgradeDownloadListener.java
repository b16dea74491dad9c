package com.milavia.report.sdk;

import java.io.File;

public class UpgradeDownloadListener implements DownloadTask.DownloadListener {
    public final File apkFile;
    public final int forceUpdate;
    public final String versionName;
    public final String releaseNotes;

    public UpgradeDownloadListener(ApkVerifier apkVerifier, File apkFile, int forceUpdate, String versionName, String releaseNotes) {
        this.apkFile = apkFile;
        this.forceUpdate = forceUpdate;
        this.versionName = versionName;
        this.releaseNotes = releaseNotes;
    }

}
