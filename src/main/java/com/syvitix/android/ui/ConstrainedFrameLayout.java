/*
 * Frame layout that caps its own measured size. onMeasure lowers the size carried by bounded
 * measure specs to maxWidth and maxHeight before the normal frame measurement runs, and the
 * setters request a new layout so a changed cap takes effect on the next pass.
 */
package com.syvitix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This class implements a FrameLayout which constrains itself to a maximum size.
 */
public class ConstrainedFrameLayout extends FrameLayout{
	
	/**
	 * Integer.MAX_VALUE means no cap, because Math.min then always keeps the size from the spec.
	 */
	private int maxWidth=Integer.MAX_VALUE, maxHeight=Integer.MAX_VALUE;
	
	public ConstrainedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, defStyle);
	}
	
	public ConstrainedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0);
	}

	public ConstrainedFrameLayout(Context context) {
		super(context);
	}

	private void readAttributes(AttributeSet attrs, int def){

	}
	
	public int getMaxWidth(){
		return maxWidth;
	}
	
	public void setMaxWidth(int maxWidth){
		this.maxWidth=maxWidth;
		requestLayout();
	}
	
	public int getMaxHeight(){
		return maxHeight;
	}
	
	public void setMaxHeight(int maxHeight){
		this.maxHeight=maxHeight;
		requestLayout();
	}
	
	@Override
	public void onMeasure(int widthSpec, int heightSpec){
		// UNSPECIFIED specs are left alone. For AT_MOST or EXACTLY the mode bits are ORed back
		// with the capped size, so EXACTLY 800 with maxWidth 600 becomes EXACTLY 600.
		if(MeasureSpec.getMode(widthSpec)==MeasureSpec.AT_MOST || MeasureSpec.getMode(widthSpec)==MeasureSpec.EXACTLY)
			widthSpec=MeasureSpec.getMode(widthSpec) | Math.min(MeasureSpec.getSize(widthSpec), maxWidth);
		if(MeasureSpec.getMode(heightSpec)==MeasureSpec.AT_MOST || MeasureSpec.getMode(heightSpec)==MeasureSpec.EXACTLY)
			heightSpec=MeasureSpec.getMode(heightSpec) | Math.min(MeasureSpec.getSize(heightSpec), maxHeight);
		
		super.onMeasure(widthSpec, heightSpec);
	}
}
