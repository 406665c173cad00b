/*
 * Final class that declares no fields, constructors or methods at all.
 */
package app.holder;

public final class EmptyHolder {

}
