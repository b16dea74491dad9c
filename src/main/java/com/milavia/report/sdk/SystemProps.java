package com.milavia.report.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * System properties, su binaries and shell commands for the environment checks.
 */
public class SystemProps {
    public static Boolean cachedRooted;

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public static String getProp(String key) {
        return SystemPropertyReader.get(key);
    }

    public static String get(String key) {
        return SystemPropertyReader.get(key);
    }

    public static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** The command's standard output, or null when it cannot run or fails. */
    public static String exec(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return process.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
