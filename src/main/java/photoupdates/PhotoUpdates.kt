package photoupdates

import com.vk.dto.photo.Photo
import datasets.DataSet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Applies a photo's change (or deletion) that the app's bus reported to a list of photos: the
 * entries of the same photo (owner and id) are replaced (or removed), and [onDone] gets their
 * positions with the photo.
 */
object PhotoUpdates {
    @JvmStatic
    fun observeUpdates(dataSet: DataSet<Photo>, photo: Photo, onDone: (List<Pair<Int, Photo>>) -> Unit): Disposable =
        Observable.fromCallable {
            val changed = matches(dataSet, photo)
            changed.forEach { (index, _) -> dataSet.setItem(index, photo) }
            changed.map { (index, _) -> index to photo }
        }.subscribeOn(AndroidSchedulers.mainThread()).subscribe(onDone)

    @JvmStatic
    fun observeDeletion(dataSet: DataSet<Photo>, photo: Photo, onDone: (List<Pair<Int, Photo>>) -> Unit): Disposable =
        Observable.fromCallable {
            val removed = matches(dataSet, photo)
            removed.asReversed().forEach { (index, _) -> dataSet.removeItem(index) }
            removed
        }.subscribeOn(AndroidSchedulers.mainThread()).subscribe(onDone)

    private fun matches(dataSet: DataSet<Photo>, photo: Photo): List<Pair<Int, Photo>> =
        dataSet.getItems().withIndex()
            .filter { it.value.id == photo.id && it.value.ownerId == photo.ownerId }
            .map { it.index to it.value }
}
