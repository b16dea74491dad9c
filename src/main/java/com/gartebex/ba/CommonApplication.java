/*
 * Reads a process name from the Linux /proc file system for a given pid.
 */
package com.gartebex.ba;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Process helpers of the application.
 */
public class CommonApplication {

    /**
     * The name of the process with the given pid, read from /proc; null when it cannot be read.
     */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] bytes = in.readAllBytes();
            int end = 0;
            // cmdline holds NUL-separated arguments and the name is the first, so
            // "com.app:remote\0" gives com.app:remote; an empty file gives null.
            while (end < bytes.length && bytes[end] != 0) {
                end++;
            }
            String name = new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
            return name.isEmpty() ? null : name;
        } catch (Exception e) {
            return null;
        }
    }
}
