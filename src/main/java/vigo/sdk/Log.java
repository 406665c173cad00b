package vigo.sdk;

/**
 * The SDK's log: writes to android.util.Log under the given tag. Debug lines are written only
 * while config.DEBUG is on; a message with arguments is formatted with String.format.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message, Object... args) {
        if (config.DEBUG) {
            android.util.Log.d(tag, format(message, args));
        }
    }

    public static void w(String tag, String message, Object... args) {
        android.util.Log.w(tag, format(message, args));
    }

    public static void w(String tag, String message, Throwable th) {
        android.util.Log.w(tag, message, th);
    }

    public static void e(String tag, String message, Throwable th) {
        android.util.Log.e(tag, message, th);
    }

    public static void e(String tag, Throwable th, String message, Object... args) {
        android.util.Log.e(tag, format(message, args), th);
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }
}
