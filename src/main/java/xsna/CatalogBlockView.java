package xsna;

/** The view a configuration makes to show a catalog block. */
public interface CatalogBlockView {
}
