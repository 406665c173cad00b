package com.vk.clips;

/**
 * A clip downloaded for the clip encoder: the user's own or a duet partner's, whose video the
 * encoder lays under the layers. Compared by identity.
 */
public final class ClipDownloadInfo {
}
