package xsna;

/** The decoration of a catalog container. */
public interface ContainerDecoration {
}
