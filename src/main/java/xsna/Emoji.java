package xsna;

/**
 * One emoji sequence as handed to an {@link EmojiSink}: the whole string, surrogate pairs,
 * modifiers and joiners included.
 */
public class Emoji {

    private final String code;

    public Emoji(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
