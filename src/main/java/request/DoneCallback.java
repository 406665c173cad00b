package request;

import androidx.fragment.app.Fragment;

/**
 * The outcome of a request whose answer carries nothing to read: onDone once it succeeded.
 */
public abstract class DoneCallback<T> extends ResultCallback<T> {

    public DoneCallback(Fragment owner) {
        super(owner);
    }

    public abstract void onDone();

    @Override
    public void onResult(T result) {
        onDone();
    }
}
