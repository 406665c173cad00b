package com.vk.auth.verification.otp.method_selector.data;

import android.os.Parcelable;

/**
 * A state of the verification method selector screen.
 */
public interface VerificationMethodState extends Parcelable {
}
