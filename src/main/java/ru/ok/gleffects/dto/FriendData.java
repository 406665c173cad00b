/*
 * Immutable pair of a friend's avatar file and name, set once. Either field may be null.
 */
package ru.ok.gleffects.dto;

import java.io.File;

public class FriendData {
  public final File userAvatarFile;
  public final String userName;

  public FriendData(
    File userAvatarFile,
    String userName
  ) {
    this.userAvatarFile = userAvatarFile;
    this.userName = userName;
  }
}
