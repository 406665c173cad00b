package jsonmodel;

import java.io.Serializable;

/**
 * The payload object a widget action sends back with a message, kept as the API gives it.
 */
public final class Payload implements Serializable {
    private static final long serialVersionUID = 1L;
}
