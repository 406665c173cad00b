package xsna;

/** Where a catalog's blocks come from. */
public interface CatalogDataSource {
}
