package xsna;

/** An item of a catalog screen's list. */
public interface CatalogItem {
}
