/*
 * Five connection states, running from disconnected through connected to refreshing.
 */
package com.vk.channels.impl.channel_screen;

public enum RefreshInfo {
  DISCONNECTED,
  WAIT_FOR_NETWORK,
  CONNECTING,
  CONNECTED,
  REFRESHING;
}
