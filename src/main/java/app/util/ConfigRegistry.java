/*
 * Final class declaring no fields, methods or explicit constructors of its own.
 */
package app.util;

public final class ConfigRegistry {
}
