package com.vk.core.view.links;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box whose link touch handling and drawing are handed to a LinkHelper bound to this view.
 */
public class LinkedCheckBox extends AppCompatCheckBox implements LinkHelper.LinkHost {

    /**
     * Created once per instance after the superclass constructor returns, and never reassigned
     * here.
     */
    private LinkHelper linkHelper = new LinkHelper(this);

    //region Constructors
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public LinkedCheckBox(Context context) {
        super(context);
        // Drawing cache is turned off in every constructor, so all creation paths behave alike.
        setDrawingCacheEnabled(false);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public LinkedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(false);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public LinkedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(false);
    }
    //endregion

    public void setOnLinkClickListener(View.OnClickListener onLinkClickListener) {
        linkHelper.setOnLinkClickListener(onLinkClickListener);
    }

    public void setCanShowMessageOptions(boolean canShowMessageOptions) {
        linkHelper.setCanShowMessageOptions(canShowMessageOptions);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout on every pass, even when changed is false, so offsets follow
        // the latest padding.
        linkHelper.updateOffsets(getLeftPaddingOffset(), getRightPaddingOffset());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees the event first; when it returns true, the check box's own touch
        // handling is skipped.
        return linkHelper.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Text is drawn first so the helper's drawing lands on top of it.
        super.onDraw(canvas);
        linkHelper.onDraw(canvas);
    }

    @Override
    public View getView() {
        return this;
    }


}
