package xsna;

/** A list cell that plays a video inline and takes the player back when a full-screen dialog closes. */
public interface VideoAutoPlayHolder {
    boolean isAutoPlayActive();
}
