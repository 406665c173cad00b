package requests;

import com.syvitix.android.api.DocsGetTypesResult;
import com.syvitix.android.api.execute.DocsGetTypes;
import com.vk.dto.common.id.UserId;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The documents screen's load: an owner's document types, whether the user may add documents
 * there, and the first page of the owner's documents (execute.getDocTypes); sent on the IO
 * scheduler, answered on the main thread.
 */
public class DocsRequest {
    private final UserId ownerId;

    public DocsRequest(UserId ownerId) {
        this.ownerId = ownerId;
    }

    public Observable<DocsGetTypesResult> toObservable() {
        return Observable.fromCallable(() -> new DocsGetTypesResult(new DocsGetTypes(ownerId).executeSync()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
