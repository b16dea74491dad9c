/*
 * Checks whether an APK file on disk is a build of the running app signed with the same
 * certificates as the installed copy. isValidApk reads the archive's package info, and
 * matchesInstalledApp then compares package names and signer sets. Any exception or missing data
 * yields false.
 */
package com.milavia.report.sdk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.Arrays;
import java.util.HashSet;

public class ApkVerifier {

    public final static ApkVerifier INSTANCE = new ApkVerifier();


    /**
     * The apkVerifier argument is never read. The check relies only on ReportManager.appContext,
     * so ReportManager.init must have run first; before that, the resulting exception is caught
     * and false is returned.
     */
    public static boolean isValidApk(ApkVerifier apkVerifier, String apkPath) {
        try {
            PackageManager packageManager = ReportManager.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return matchesInstalledApp(packageManager, packageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    private static boolean matchesInstalledApp(PackageManager packageManager, PackageInfo archiveInfo)
            throws PackageManager.NameNotFoundException {
        String packageName = ReportManager.appContext.getPackageName();
        if (!packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        PackageInfo installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] expected = installed.signatures;
        Signature[] actual = archiveInfo.signatures;
        if (expected == null || actual == null || expected.length == 0 || actual.length == 0) {
            return false;
        }
        // Comparing sets ignores order and duplicates, so the same certificates listed differently
        // still match, while any extra or missing signer fails.
        return new HashSet<>(Arrays.asList(expected)).equals(new HashSet<>(Arrays.asList(actual)));
    }
}
