/*
 * Abstract type exposing a title as a CharSequence and an integer count.
 */
package app.flags;

public abstract class LabelProvider {
    public abstract CharSequence getTitle();
    public abstract int getCount();
}
