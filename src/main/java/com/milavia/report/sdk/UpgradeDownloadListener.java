/*
 * Receives the outcome of an update download. On success it renames the finished file to its final
 * APK name, verifies it with ApkVerifier and shows the upgrade screen with the values carried from
 * the server response. If the rename or verification fails, it deletes the APK file; download
 * failures are only logged.
 */
package com.milavia.report.sdk;

import java.io.File;

public class UpgradeDownloadListener implements DownloadTask.DownloadListener {
    public final ApkVerifier apkVerifier;
    public final File apkFile;
    public final int forceUpdate;
    public final String versionName;
    public final String releaseNotes;

    public UpgradeDownloadListener(ApkVerifier apkVerifier, File apkFile, int forceUpdate, String versionName, String releaseNotes) {
        this.apkVerifier = apkVerifier;
        this.apkFile = apkFile;
        this.forceUpdate = forceUpdate;
        this.versionName = versionName;
        this.releaseNotes = releaseNotes;
    }

    /** The finished .temp becomes the .apk; only an APK of this app with its signers is offered. */
    @Override
    public void onDownloaded(File file) {
        // The rename must succeed before verification runs. If the rename fails, the target path
        // is deleted, but the downloaded file stays where it is.
        if (file.renameTo(apkFile) && ApkVerifier.isValidApk(apkVerifier, apkFile.getPath())) {
            AppUpgradeActivity.show(forceUpdate, versionName, releaseNotes, apkFile.getPath());
        } else {
            Logger.log("=========AppUpgrader invalid apk " + apkFile);
            apkFile.delete();
        }
    }

    @Override
    public void onDownloadFailed(String error) {
        // No retry is scheduled; the next upgrade response deletes the leftover temp file and
        // downloads again.
        Logger.log("=========AppUpgrader download failed: " + error);
    }

}
