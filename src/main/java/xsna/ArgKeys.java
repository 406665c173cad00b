package xsna;

/**
 * Keys of the values screens take in their arguments.
 */
public final class ArgKeys {
    public static final String APP_ID = "app_id";

    private ArgKeys() {
    }
}
