package vigo.sdk.content;

/**
 * The kind of content a service id measures.
 */
public enum ContentType {
    VIDEO,
    AUDIO,
    API,
    VOIP,
    UNDEFINED
}
