/*
 * Stand-in for the gl-effects library's holder of the app's library loader (the native gl-effects
 * library is not built). Null: the library loads itself.
 */
package ru.ok.gleffects;

public final class ExternalLibraryLoaderHolder {

    public static volatile ExternalLibraryLoader externalLibraryLoader;

    private ExternalLibraryLoaderHolder() {
    }
}
