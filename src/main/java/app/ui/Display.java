/*
 * A final class with no fields, created only through its no-argument constructor.
 */
package app.ui;

public final class Display {
    public Display() {
    }

}
