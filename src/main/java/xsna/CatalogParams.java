package xsna;

/** The parameters a catalog screen makes its holders and presenters with. */
public interface CatalogParams {
}
