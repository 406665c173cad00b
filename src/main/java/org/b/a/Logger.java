package org.b.a;

/**
 * The video and audio engines' log: writes through the call engine's log {@link a_2}.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        a_2.a(tag, message);
    }

    public static void debug(String tag, String message) {
        a_2.a(tag, message);
    }
}
