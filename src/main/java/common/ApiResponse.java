package common;

/**
 * Base of the answers that the API gives to a request, each parsed from the answer's JSON by its
 * subclass.
 */
public abstract class ApiResponse {
}
