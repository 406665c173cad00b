package xsna;

/** One size of a constructor item's picture: its width in pixels and address. */
public final class ConstructorImageSize {
    private final int width;
    private final String url;

    public ConstructorImageSize(int width, String url) {
        this.width = width;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public String getUrl() {
        return url;
    }
}
