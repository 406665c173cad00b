/*
 * Stand-in for the gl-effects library's hook that lets the app load its native library itself
 * (the native gl-effects library is not built).
 */
package ru.ok.gleffects;

public interface ExternalLibraryLoader {

    /** True when the library was loaded. */
    boolean loadLibrary(String name);
}
