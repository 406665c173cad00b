package com.syvitix.android.im;

/** The messenger's side of a track menu: a track menu given one offers sending the track to a chat. */
public class ImAttachDelegate {
}
