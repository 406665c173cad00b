package xsna;

/**
 * The host of the social network's web and API endpoints. A run may point it elsewhere through
 * the "vk.host" system property.
 */
public final class VkHostProvider {
    public static final VkHostProvider INSTANCE = new VkHostProvider();
    private static final String DEFAULT_HOST = "vk.com";

    private VkHostProvider() {
    }

    public final String getHost() {
        return System.getProperty("vk.host", DEFAULT_HOST);
    }
}
