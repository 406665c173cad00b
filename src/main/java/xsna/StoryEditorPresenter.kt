package xsna

import io.reactivex.disposables.Disposable

/** The story editor's presenter: it holds the editor's running work until the editor goes. */
interface StoryEditorPresenter {
    fun addDisposable(disposable: Disposable)
}
