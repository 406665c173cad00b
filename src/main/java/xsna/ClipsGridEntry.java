package xsna;

/**
 * An entry of the clips grid: a header (author, text, music track) or a clip.
 */
public interface ClipsGridEntry {
}
