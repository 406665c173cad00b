/*
 * A non-final class with no state, so other classes may extend it.
 */
package app.token;

public class Holder {
    public Holder() {
    }

}
