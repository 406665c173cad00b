/*
 * A final class with no state, built only through its no-argument constructor.
 */
package app.token;

public final class Token {
    public Token() {
    }

}
