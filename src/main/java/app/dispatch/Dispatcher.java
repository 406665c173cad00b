/*
 * An abstract class with a public no-argument constructor, usable only through subclasses.
 */
package app.dispatch;

public abstract class Dispatcher {
    public Dispatcher() {
    }

}
