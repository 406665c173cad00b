/*
 * Abstract base class with no members; its unused-declaration warnings are suppressed.
 */
package app.base;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseHolder {
}
