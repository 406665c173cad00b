/*
 * Two states for an outside touch: idle or currently touching.
 */
package com.vk.catalog2.core.util;

public enum CatalogOnOutsideTouchState {
  IDLE,
  TOUCHING;
}
