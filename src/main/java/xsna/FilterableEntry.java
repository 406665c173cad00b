package xsna;

/** An item of a media list that the story filters can keep or drop. */
public interface FilterableEntry {
}
