/*
 * A final class whose only member is a public no-argument constructor.
 */
package app.config;

public final class Defaults {
    public Defaults() {
    }

}
