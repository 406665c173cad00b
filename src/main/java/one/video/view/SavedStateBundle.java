/*
 * Carries a view's base saved state together with one extra Bundle through a Parcel. Instances are
 * written by writeToParcel and rebuilt from a Parcel through CREATOR.
 */
package one.video.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedStateBundle extends View.BaseSavedState {
    public final Bundle state;

    public SavedStateBundle(Parcel source) {
        super(source);
        // Reads in the same order writeToParcel writes: superclass data first, then the Bundle.
        // This class's loader is used to resolve classes stored in the Bundle.
        this.state = source.readBundle(SavedStateBundle.class.getClassLoader());
    }

    public SavedStateBundle(Parcelable superState, Bundle state) {
        super(superState);
        this.state = state;
    }

    public final Bundle getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(state);
    }

    public static final class SavedStateCreator implements Parcelable.Creator<SavedStateBundle> {
        @Override
        public SavedStateBundle createFromParcel(Parcel source) {
            return new SavedStateBundle(source);
        }

        @Override
        public SavedStateBundle[] newArray(int size) {
            return new SavedStateBundle[size];
        }
    }

    /**
     * Parcelable requires this static CREATOR field so the platform can rebuild instances from a
     * Parcel.
     */
    public static final SavedStateCreator CREATOR = new SavedStateCreator();
}
