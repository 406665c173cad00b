package org.b.a;

import com.vk.log.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The call engine's log. Lines go to the app log and are kept in memory until {@link #e()} writes
 * them to the log folder set by {@link #a(String)}; {@link #d()} gives the kept lines, e.g. to
 * explain a failed native init.
 */
public final class a_2 {

    private static final String FILE_NAME = "voip.log";
    private static final StringBuilder pending = new StringBuilder();
    private static String logDir;

    private a_2() {
    }

    /** Sets the folder the log file is written to; null or empty keeps the lines in memory only. */
    public static synchronized void a(String dir) {
        logDir = dir;
    }

    public static synchronized void a(String tag, String message) {
        L.d(tag, message);
        pending.append(tag).append(": ").append(message).append('\n');
    }

    /** The lines logged since the last {@link #e()}. */
    public static synchronized String d() {
        return pending.toString();
    }

    /** Appends the kept lines to the log file in the log folder and starts a new batch. */
    public static synchronized void e() {
        if (logDir != null && !logDir.isEmpty() && pending.length() > 0) {
            File dir = new File(logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (Writer writer = new FileWriter(new File(dir, FILE_NAME), true)) {
                writer.write(pending.toString());
            } catch (IOException e) {
                L.e(e, "voip log write failed");
                return;
            }
        }
        pending.setLength(0);
    }
}
