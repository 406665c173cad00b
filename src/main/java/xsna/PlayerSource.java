package xsna;

/**
 * A player's source as read at one moment; value() is null when the player has none.
 */
public final class PlayerSource {
    private final Object source;

    public PlayerSource(Object source) {
        this.source = source;
    }

    public Object value() {
        return source;
    }
}
