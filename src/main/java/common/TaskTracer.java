/*
 * Wraps android.os.Trace; each begin must be paired with an end on the same thread.
 */
package common;

import android.os.Trace;

/**
 * Marks a task as a trace section named after its tag.
 */
public class TaskTracer {

    public static void begin(String tag) {
        // A null tag becomes the text "null".
        String name = String.valueOf(tag);
        // Trace refuses section names longer than 127 characters.
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void end() {
        Trace.endSection();
    }
}
