/*
 * Three button levels: primary, secondary and tertiary.
 */
package com.vk.catalog2.core.util;

public enum ButtonType {
  PRIMARY,
  SECONDARY,
  TERTIARY;
}
