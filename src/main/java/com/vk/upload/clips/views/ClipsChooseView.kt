/*
 * Inflates its layout and forwards slider moves and the close and done taps to the presenter set
 * by setPresenter; before that, they are dropped. The presenter drives the view back through
 * setDuration and showFrame, and the slider's progress is read directly as a position in
 * milliseconds.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.vk.media.entities.StoryEditorParams
import com.vk.upload.clips.presenters.ClipsChoosePresenter
import xsna.R

/** The clip's cover picker: the frame at the chosen moment, a slider over the clip, close and done. */
class ClipsChooseView(context: Context) : FrameLayout(context) {

    var editorParams: StoryEditorParams? = null

    private var presenter: ClipsChoosePresenter? = null
    private val frame: ImageView
    private val slider: SeekBar

    init {
        LayoutInflater.from(context).inflate(R.layout.clips_choose_view, this, true)
        frame = findViewById(R.id.clips_choose_frame)
        slider = findViewById(R.id.clips_choose_slider)
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Changes made from code also land here, not only the user's, so when setDuration
                // changes the progress it also calls back into the presenter to render that frame.
                presenter?.onPositionChanged(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        findViewById<android.view.View>(R.id.clips_choose_close).setOnClickListener { presenter?.onCloseClicked() }
        findViewById<android.view.View>(R.id.clips_choose_done).setOnClickListener { presenter?.onDoneClicked() }
    }

    fun setPresenter(presenter: ClipsChoosePresenter) {
        this.presenter = presenter
    }

    /** The slider spans the clip, [durationMs] long, and stands at [positionMs]. */
    fun setDuration(durationMs: Long, positionMs: Long) {
        // One slider step is one millisecond, so max is the clip's length in ms.
        slider.max = durationMs.toInt()
        slider.progress = positionMs.toInt()
    }

    fun showFrame(bitmap: Bitmap?) {
        frame.setImageBitmap(bitmap)
    }
}
