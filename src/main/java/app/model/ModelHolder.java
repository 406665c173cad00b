/*
 * Concrete class with no fields or methods, open to being subclassed.
 */
package app.model;

public class ModelHolder {
}
