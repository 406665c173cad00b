/*
 * Declares a presenter contract whose fetchProfile returns an Observable of a chosen
 * ExtendedUserProfile subtype. It also defines a four-value wall mode enum whose allValues builds
 * a new array.
 */
package com.vk.profile;

import com.syvitix.android.api.ExtendedUserProfile;

import com.vk.core.fragments.BaseMvpPresenter;
import io.reactivex.Observable;

public interface ProfileContract$Presenter<T extends ExtendedUserProfile> extends BaseMvpPresenter {

    public enum WallMode {
        ALL,
        OWNER,
        ARCHIVE,
        DONUT;

        WallMode() {}

        public static final WallMode[] allValues() {
            return new WallMode[]{ALL, OWNER, ARCHIVE, DONUT};
        }
    }

    Observable<T> fetchProfile(boolean z);
}
