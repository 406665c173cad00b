package vigo.sdk;

/**
 * Where the SDK sends its requests. url is the Vigo server; withDebug(address) points it
 * elsewhere.
 */
public final class GlobalConfig {

    public static volatile String url = "https://api.vigo.ru";

    private GlobalConfig() {
    }

    /**
     * The server address without a trailing slash.
     */
    static String getExitNode() {
        String node = url;
        while (node.endsWith("/")) {
            node = node.substring(0, node.length() - 1);
        }
        return node;
    }
}
