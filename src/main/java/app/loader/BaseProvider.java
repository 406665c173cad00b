/*
 * Abstract class with no members; subclasses inherit nothing beyond Object itself.
 */
package app.loader;

public abstract class BaseProvider {

}
