/*
 * Three editor transitions: entering, exiting, and exiting with discard.
 */
package com.vk.catalog2.core.util;

public enum EditorMode {
  ENTER_EDITOR_MODE,
  EXIT_EDITOR_MODE,
  EXIT_EDITOR_MODE_DISCARD;
}
