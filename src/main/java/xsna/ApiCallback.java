package xsna;

/** A request's outcome as its result ({@link #onResult}) or the API's error. */
public interface ApiCallback<T> extends com.vk.api.base.ApiCallback<T> {
    void onResult(T result);

    @Override
    default void onSuccess(T result) {
        onResult(result);
    }
}
