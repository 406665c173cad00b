package com.syvitix.android.im;

/** The messenger's side of a track menu, which the old player hands its menu; the menu has no chat action yet. */
public class ImAttachDelegate {
}
