package shared

import android.view.View
import xsna.PostingPresenter

/** The bar of a page where a post is begun: [presenter]'s item, shown in [view] once it is made. */
class PostingBar(private val presenter: PostingPresenter) {
    var view: View? = null

    fun onStart() = presenter.onStart()
}
