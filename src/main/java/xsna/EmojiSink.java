package xsna;

/** Takes the emoji entries that EmojiGenerated hands out, one add per entry, in order. */
public interface EmojiSink {

    void add(Emoji emoji);
}
