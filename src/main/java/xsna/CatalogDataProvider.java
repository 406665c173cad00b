package xsna;

/** Provides a catalog's data to its presenter. */
public interface CatalogDataProvider {
}
