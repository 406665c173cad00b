package xsna;

/**
 * The media pipeline's log: components report their problems under their own tag.
 */
public interface MediaLogger {
    void e(String tag, String message);
}
