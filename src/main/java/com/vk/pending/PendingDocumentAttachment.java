package com.vk.pending;

import android.net.Uri;

/** A file the user picked to upload as a document, not uploaded yet. */
public class PendingDocumentAttachment {
    public final Uri fileUri;

    public PendingDocumentAttachment(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
