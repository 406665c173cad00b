/*
 * Lists two presentation modes for an NFT attachment, and its companion maps the JSON field
 * "attachment_presentation_mode" onto them.
 */
package com.vk.dto.nft;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum NftAttachmentPresentationMode {
    SINGLE,
    STANDARD;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NftAttachmentPresentationMode parse(JSONObject json) {
            String strOptString = json.optString("attachment_presentation_mode");
            // Only the exact lowercase "single" gives SINGLE. "standard", any other text, and a
            // missing key (where optString gives an empty string) all give STANDARD.
            return Intrinsics.areEqual(strOptString, "single") ? NftAttachmentPresentationMode.SINGLE : Intrinsics.areEqual(strOptString, "standard") ? NftAttachmentPresentationMode.STANDARD : NftAttachmentPresentationMode.STANDARD;
        }
    }
}
