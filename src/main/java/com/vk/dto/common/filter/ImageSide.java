/*
 * Names the two sides of an image. Each call to getAll returns a new array holding width, then
 * height.
 */
package com.vk.dto.common.filter;

public enum ImageSide {
   WIDTH,
   HEIGHT;

   public static final ImageSide[] getAll() {
      return new ImageSide[]{WIDTH, HEIGHT};
   }
}
