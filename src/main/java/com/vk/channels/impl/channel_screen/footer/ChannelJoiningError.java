/*
 * Five reasons that joining a channel can fail, ending with UNKNOWN.
 */
package com.vk.channels.impl.channel_screen.footer;

public enum ChannelJoiningError {
  LIMITS,
  ACCESS_DENIED,
  INVALID_INVITE_LINK,
  CHANNEL_NOT_FOUND,
  UNKNOWN;
}
