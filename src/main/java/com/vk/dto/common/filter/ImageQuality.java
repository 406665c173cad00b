/*
 * Lists the image quality choices offered as a filter option. Each call to getAll builds a new
 * array of all five, in declaration order.
 */
package com.vk.dto.common.filter;

import shared.FilterOption;

public enum ImageQuality implements FilterOption {
   BEST,
   FIT,
   WORST,
   TRAFFIC_FIT,
   TRAFFIC_BEST;

   public static final ImageQuality[] getAll() {
      return new ImageQuality[]{BEST, FIT, WORST, TRAFFIC_FIT, TRAFFIC_BEST};
   }
}
