/*
 * Abstract type whose single operation switches something on or off by flag.
 */
package app.flags;

public  abstract class FlagSetter {
    public abstract void setEnabled(boolean enabled);
}
