/*
 * Wraps an ExoPlayer SubtitleView inside the BaseSubtitleView container and feeds it cues taken
 * from subtitle render items. The constructor builds the inner view at full width and applies the
 * default colors through the shared StyleFactory. setRenderItems first hands the list to the base
 * class, then collects each item's Cue in list order and passes the result to the inner view.
 */
package one.video.ux.text;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import one.video.player.model.text.SubtitleRenderItem;

import androidx.core.view.ViewCompat;

import kotlin.collections.CollectionsKt;

/**
 * Вью с отрисовкой субтитров внутри плеера
 */
public final class OneVideoSubtitleView extends BaseSubtitleView {

    /**
     * Created in the constructor and added as a child; every color and cue change is forwarded to
     * it.
     */
    public final SubtitleView subtitleView;

    /**
     * One factory shared by all instances of this class.
     */
    public static final StyleFactory factory = new StyleFactory();

    public OneVideoSubtitleView(android.content.Context context) {
        this(context, null, 0);
    }

    public OneVideoSubtitleView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneVideoSubtitleView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OneVideoSubtitleView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        subtitleView = new SubtitleView(context, attrs);
        // A generated id does not clash with ids that come from resources.
        subtitleView.setId(ViewCompat.generateViewId());
        subtitleView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding set by attrs or the base constructor is cleared, so the child spans the
        // container's whole width.
        setPadding(0, 0, 0, 0);
        addView(subtitleView);
        // Default colors are applied here, so subtitles are styled before any applyColors call.
        applyColors(getDefaultTextColor(), getDefaultBackgroundColor());
    }

    public void applyColors(int textColor, int backgroundColor) {
        subtitleView.setStyle(factory.buildStyle(textColor, backgroundColor));
    }

    @Override
    public void setRenderItems(java.util.List<SubtitleRenderItem> renderItems) {
        super.setRenderItems(renderItems);
        final java.util.List<Cue> cues;
        if (renderItems != null) {
            // collectionSizeOrDefault returns the size for any Collection, so the capacity is
            // exactly renderItems.size(), for example 3 items gives capacity 3.
            cues = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(renderItems, 10));
            for (SubtitleRenderItem item : renderItems) {
                cues.add(item.getCue());
            }
        } else {
            // A null list is passed through as null rather than turned into an empty list.
            cues = null;
        }
        subtitleView.setCues(cues);
    }

    public static final class StyleFactory {

        public CaptionStyleCompat buildStyle(int textColor, int backgroundColor) {
            return createStyle(textColor, backgroundColor);
        }
        public final CaptionStyleCompat createStyle(int textColor, int backgroundColor) {
            // The zeros give a transparent window color, edge type none and edge color 0, and the
            // null typeface uses the default typeface, so only text and background colors vary.
            return new CaptionStyleCompat(textColor, backgroundColor, 0, 0, 0, null);
        }
    }

}
