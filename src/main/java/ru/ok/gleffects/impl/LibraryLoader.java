/*
 * Loads the gl-effects native library once, when the single instance is created during class
 * initialization. Any failure is recorded so callers can query or log it later instead of
 * crashing.
 */
package ru.ok.gleffects.impl;

import android.util.Log;

import ru.ok.gleffects.ExternalLibraryLoader;
import ru.ok.gleffects.ExternalLibraryLoaderHolder;

public final class LibraryLoader {
  private static final String TAG = "EffectsLibLoader";
  private static final String LIBRARY = "gl-effects";

  private static final LibraryLoader INSTANCE = new LibraryLoader();

  private final Exception loadError;

  private LibraryLoader() {
    ExternalLibraryLoader externalLibraryLoader = ExternalLibraryLoaderHolder.externalLibraryLoader;
    Exception error = null;
    // An externally supplied loader is tried first. System.loadLibrary runs only when no loader is
    // set or that loader returns false.
    if (externalLibraryLoader == null || !externalLibraryLoader.loadLibrary(LIBRARY)) {
      try {
        System.loadLibrary(LIBRARY);
      } catch (Exception | UnsatisfiedLinkError ex) {
        // UnsatisfiedLinkError is an Error, not an Exception, so it is wrapped to fit the single
        // loadError field.
        error = ex instanceof Exception ? (Exception) ex : new Exception(ex);
        Log.e(TAG, "Failed to load " + LIBRARY + " library", error);
      }
    }
    // A null loadError means success, which isLoaded relies on.
    this.loadError = error;
  }

  public static Exception getLoadError() {
    return INSTANCE.loadError;
  }

  public static boolean isLoaded() {
    return INSTANCE.loadError == null;
  }

  /**
   * Loading is never retried. This logs the given message with the stored error and returns false.
   */
  public static boolean loadLibrary(String logMessage) {
    if (isLoaded()) {
      return true;
    }
    Log.e(TAG, logMessage, getLoadError());
    return false;
  }
}
