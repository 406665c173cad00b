/*
 * Three footer button widths, each mapped to a layout width and weight by
 * ChannelFooterButtonsList.
 */
package com.vk.channels.impl.channel_screen.footer;

public enum FooterButtonWidth {
  MATCH_PARENT,
  WRAP_CONTENT,
  EQUAL_TO_HEIGHT;
}
