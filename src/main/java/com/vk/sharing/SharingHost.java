package com.vk.sharing;

/** The screen a share runs in. */
public interface SharingHost {
}
