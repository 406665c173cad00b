/*
 * Final class that declares no fields or methods and cannot be subclassed.
 */
package app.spec;

public final class Spec {
}
