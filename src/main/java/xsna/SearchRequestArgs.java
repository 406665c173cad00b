package xsna;

/**
 * What a catalog search is made for: the screen's ref (where the search was started) and the
 * search context the server narrows results by; either may be null.
 */
public final class SearchRequestArgs {
    public final String ref;
    public final String context;

    public SearchRequestArgs(String ref, String context) {
        this.ref = ref;
        this.context = context;
    }
}
