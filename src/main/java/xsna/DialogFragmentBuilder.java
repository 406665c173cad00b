package xsna;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/** Builds a dialog fragment of the given class with the arguments put in by the subclass. */
public class DialogFragmentBuilder {
    protected final Bundle arguments = new Bundle();
    private final Class<? extends DialogFragment> dialogClass;

    public DialogFragmentBuilder(Class<? extends DialogFragment> dialogClass) {
        this.dialogClass = dialogClass;
    }

    public Fragment build() {
        try {
            DialogFragment dialog = dialogClass.getDeclaredConstructor().newInstance();
            dialog.setArguments(arguments);
            return dialog;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + dialogClass.getName(), e);
        }
    }
}
