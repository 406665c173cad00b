package com.syvitix.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.vk.im.R;

/**
 * This class implements a progress view with a circular shape.
 * 
 * The progress is drawn with an arc along a virtual circle.
 * This view can be used in one of two styles: determinate style draws an arc matching the progress while rotating, 
 * indeterminate style has the length of the visible arc change smoothly
 */
public class CircularProgressView extends View{
	/**
	 * Side of the square content area in pixels; onMeasure and onSizeChanged keep it as the
	 * smaller of width and height.
	 */
	private int size = 0;
	private Paint paint;
	private RectF arcBounds;
	
	private boolean indeterminate;
	private float progress, maxProgress;
	private boolean autoStart;
	
	private float displayedProgress, rotation;
	
	private int thickness;
	private int color;
	
	private int animDuration, swoopDuration, syncDuration, steps;
	private float sweepAngle, swoopOffset;
	
	private ValueAnimator rotateAnimator, progressAnimator;
	private AnimatorSet indeterminateAnimator;
	
	private float initialAngle;

	public CircularProgressView(Context context) {
		super(context);
		init(null, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	protected void init(AttributeSet attrs, int def){
		readAttributes(attrs, def);
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		updatePaint();
		arcBounds=new RectF();
	}
    
    private void readAttributes(AttributeSet attrs, int def){
    	TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView, def, 0);
    	Resources r=getResources();
    	
    	progress = a.getFloat(8, r.getInteger(R.integer.cpv_default_progress));
    	maxProgress = a.getFloat(7, r.getInteger(R.integer.cpv_default_max_progress));
    	thickness = a.getDimensionPixelSize(10, r.getDimensionPixelSize(R.dimen.cpv_default_thickness));
    	indeterminate = a.getBoolean(6, r.getBoolean(R.bool.cpv_default_is_indeterminate));
    	autoStart = a.getBoolean(0, r.getBoolean(R.bool.cpv_default_anim_autostart));
    	// rotation starts at initialAngle, and every restart of the determinate animation resets
    	// it there.
    	rotation=initialAngle = a.getFloat(9, r.getInteger(R.integer.cpv_default_start_angle));

		// Looks up the app's own colorAccent attribute by name; getIdentifier returns 0 when the
		// app defines none.
		int primaryColorRes=getContext().getResources().getIdentifier("colorAccent", "attr", getContext().getPackageName());

    	// Color precedence: an explicit attribute, then the app theme's colorAccent, then the
    	// platform colorAccent on Lollipop and later, then the default color resource.
    	if(a.hasValue(5)){
    		color = a.getColor(5, r.getColor(R.color.cpv_default_color));
    	}else if(primaryColorRes!=0){

			TypedValue tv=new TypedValue();
			getContext().getTheme().resolveAttribute(primaryColorRes, tv, true);
			// tv.data is taken as the color as-is.
			color=tv.data;
    	}else{
    		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
    			color=getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent}).getColor(0, r.getColor(R.color.cpv_default_color));
    		}else{
    			color = r.getColor(R.color.cpv_default_color);
    		}
    	}
    	
    	animDuration = a.getInteger(1, r.getInteger(R.integer.cpv_default_anim_duration));
    	swoopDuration = a.getInteger(3, r.getInteger(R.integer.cpv_default_anim_swoop_duration));
    	syncDuration = a.getInteger(4, r.getInteger(R.integer.cpv_default_anim_sync_duration));
    	steps = a.getInteger(2, r.getInteger(R.integer.cpv_default_anim_steps));
    	
    	a.recycle();
    }
    
    @Override
    protected void onMeasure(int wSpec, int hSpec){
    	super.onMeasure(wSpec, hSpec);
    	int paddingW=getPaddingLeft()+getPaddingRight();
    	int paddingH=getPaddingTop()+getPaddingBottom();
    	// Padding is removed first so the arc is square inside the padding. For example, 200x120
    	// with 10px padding on every side gives w=180, h=100, size=100, and a measured size of
    	// 120x120.
    	int w=getMeasuredWidth()-paddingW;
    	int h=getMeasuredHeight()-paddingH;
    	if(w>=h)
    		size=h;
    	else
    		size=w;
    	setMeasuredDimension(size+paddingW, size+paddingH);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Unlike onMeasure, w and h here are the full view size, so size includes padding.
    	if(w>=h)
    		size=h;
    	else
    		size=w;
    	updateBounds();
    }
    
    private void updateBounds(){
    	int paddingLeft=getPaddingLeft();
    	int paddingTop=getPaddingTop();
    	// Insets the arc by the full thickness on each side. For example, size 120, padding 10 and
    	// thickness 4 give bounds (14, 14, 106, 106).
    	arcBounds.set(paddingLeft+thickness, paddingTop+thickness, size-paddingLeft-thickness, size-paddingTop-thickness);
    }
    
    private void updatePaint(){
    	paint.setColor(color);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setStrokeWidth(thickness);
    	paint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    @Override
    protected void onDraw(Canvas c){
    	super.onDraw(c);
    	
    	// Animators do not run in the layout editor preview, so the raw progress is drawn there.
    	float prog=isInEditMode() ? progress : displayedProgress;
    	// Maps progress to degrees; 25 of 100 gives 90. maxProgress is expected to be non-zero:
    	// float division by zero does not throw but yields an infinite or NaN sweep.
    	float p=prog/maxProgress*360f;
    	if(!indeterminate){
    		c.drawArc(arcBounds, rotation, p, false, paint);
    	}else{
    		c.drawArc(arcBounds, rotation+swoopOffset, sweepAngle, false, paint);
    	}
    }
    
    /**
     * Sets this view to the indeterminate style. 
     * <p>
     * Indeterminate style has the visible portion of the arc change its length periodically, apart from rotating
     * This can be used when progress is unknown and/or not sent in much detail.
     * @param indet Whether the indeterminate style is used
     */
    public void setIndeterminate(boolean indet){
		// The animation restarts only when the style actually changes, so repeated calls with the
		// same value do not reset it.
		boolean changed=indeterminate!=indet;
		indeterminate=indet;
		if(changed)
			startAnimation();
    }
    
    /**
     * Returns the thickness of the arc drawn.
     * <p>
     * The thickness is controlled by the stroke width of the paint and the bounds of the virtual circle the arc is drawn along are shrunk inwards 
     * by this many pixels
     * @return The thickness of the arc in pixels
     */
	public int getThickness(){
		return thickness;
	}

	/**
	 * Sets the thickness of the arc.
	 * <p>
	 * The thickness is controlled by the stroke width of the paint and the bounds of the virtual circle the arc is drawn along are shrunk inwards 
     * by this many pixels
	 * @param thickness The thickness in pixels to set
	 */
	public void setThickness(int thickness){
		this.thickness = thickness;
		updatePaint();
		updateBounds();
		invalidate();
	}

	/**
	 * Returns the color of the arc
	 * @return The color of the arc drawn in the ARGB format
	 */
	public int getColor(){
		return color;
	}

	/**
	 * Sets the color of the arc
	 * @param color The color to set in the ARGB format
	 */
	public void setColor(int color){
		this.color = color;
		updatePaint();
		invalidate();
	}

	/**
	 * Gets the maximum progress value used.
	 * <p>
	 * The maximum progress value is the progress value that will be represented by the full circle
	 * @return The maximum progress value. Progress of this value will cause the view to draw a full circle
	 */
	public float getMaxProgress(){
		return maxProgress;
	}

	/**
	 * Sets the maximum progress value
	 * <p>
	 * The maximum progress value is the progress value that will be represented by the full circle
	 * @param maxProgress The maximum progress value to set
	 */
	public void setMaxProgress(float maxProgress){
		this.maxProgress = maxProgress;
		invalidate();
	}

	public float getProgress(){
		return progress;
	}

	/**
	 * Sets the current progress value.
	 * <p> 
	 * This method animates the progress smoothly over the sync duration if this view is in the determinate style. 
	 * @param progress The progress to set
	 */
	public void setProgress(float progress){
		this.progress = progress;
		// In the indeterminate style the value is only stored; it shows up once startAnimation
		// runs in the determinate style.
		if(!indeterminate){
			if(progressAnimator!=null && progressAnimator.isRunning())
				progressAnimator.cancel();
			// Starts from the value now on screen, so a call made mid-animation continues smoothly
			// instead of jumping.
			progressAnimator = ValueAnimator.ofFloat(displayedProgress, progress);
			progressAnimator.setDuration(syncDuration);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator va) {
					displayedProgress=(Float)va.getAnimatedValue();
					invalidate();
				}
			});
			progressAnimator.start();
		}
		invalidate();
	}
	
	/**
	 * Sets the current progress value without animation.
	 * @see #setProgress(float)
	 * @param progress The progress to set
	 */
	public void setProgressNoAnim(float progress){
		displayedProgress = progress;
		this.progress = progress;
		invalidate();
	}
	
	public void restartAnimation(){
		startAnimation();
	}
	
	/**
	 * Starts the animations for the current style. 
	 * 
	 * @see #setIndeterminate(boolean)
	 * @see #stopAnimation()
	 */
	public void startAnimation(){
		// Running animators are cancelled first so two of them never write rotation, sweepAngle or
		// displayedProgress at the same time.
		if(rotateAnimator!=null && rotateAnimator.isRunning())
			rotateAnimator.cancel();
		if(progressAnimator!=null && progressAnimator.isRunning())
			progressAnimator.cancel();
		if(indeterminateAnimator!=null && indeterminateAnimator.isRunning())
			indeterminateAnimator.cancel();
		if(!indeterminate){
			rotation=initialAngle;
			rotateAnimator=ValueAnimator.ofFloat(rotation, rotation+360f);
			// A positive swoopDuration gives one decelerating turn. Otherwise the arc spins
			// endlessly at 2500 ms per turn; a repeat count of -1 means infinite.
			if(swoopDuration>0){
				rotateAnimator.setDuration(swoopDuration);
				rotateAnimator.setInterpolator(new DecelerateInterpolator(2f));
			}else{
				rotateAnimator.setDuration(2500);
				rotateAnimator.setRepeatCount(-1);
				rotateAnimator.setInterpolator(new LinearInterpolator());
			}
			rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator va) {
					rotation=(Float)va.getAnimatedValue();
					invalidate();
				}
			});
			rotateAnimator.start();
			// The determinate arc always regrows from empty to the current progress over
			// syncDuration.
			displayedProgress=0;
			progressAnimator=ValueAnimator.ofFloat(displayedProgress, progress);
			progressAnimator.setDuration(syncDuration);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator va) {
					displayedProgress=(Float)va.getAnimatedValue();
					invalidate();
				}
			});
			progressAnimator.start();
		}else{
			// Each indeterminate cycle begins with the arc at its 15 degree minimum.
			sweepAngle=15f;
			indeterminateAnimator=new AnimatorSet();
			AnimatorSet prev=null;
			for(int i=0;i<steps;i++){
				AnimatorSet anim=createSwoopAnimator(i);
				AnimatorSet.Builder builder=indeterminateAnimator.play(anim);
				// Chains the per-step sets so the steps play one after another.
				if(prev!=null)
					builder.after(prev);
				prev=anim;
			}
			indeterminateAnimator.addListener(new AnimatorListenerAdapter() {
				// AnimatorSet.cancel() also triggers onAnimationEnd; the flag keeps a cancelled
				// cycle from restarting itself. Only a natural end loops via startAnimation.
				boolean cancelled=false;
				public void onAnimationCancel(Animator a){
					cancelled=true;
				}
				public void onAnimationEnd(Animator a){
					if(!cancelled)
						startAnimation();
				}
			});
			indeterminateAnimator.start();
		}
	}
	
	/**
	 * Stops any animations currently playing
	 * @see #startAnimation()
	 */
	public void stopAnimation(){
		// References are cleared so later isRunning checks in startAnimation skip them.
		if(rotateAnimator!=null){
			rotateAnimator.cancel();
			rotateAnimator=null;
		}
		if(progressAnimator!=null){
			progressAnimator.cancel();
			progressAnimator=null;
		}
		if(indeterminateAnimator!=null){
			indeterminateAnimator.cancel();
			indeterminateAnimator=null;
		}
	}

	/**
	 * One step runs two phases: grow, then shrink. With steps=3: max=255, baseRotation=-90 for
	 * step 0. Grow takes the sweep from 15 to 255 while swoopOffset goes 0 to 120. Shrink moves
	 * rotation from -90 to 150 and swoopOffset from 120 to 240. The arc's start thus advances 480
	 * degrees per step.
	 */
	private AnimatorSet createSwoopAnimator(final float step){
		final float max=(steps-1)*360f/(float)steps+15f;
		final float baseRotation=-90f+step*(max-15f);

		ValueAnimator growAnim=ValueAnimator.ofFloat(15f, max);
		// Each phase lasts animDuration/steps/2 with integer division, so one step takes
		// animDuration/steps in total. For example, 4000/3/2 gives 666 ms.
		growAnim.setDuration(animDuration/steps/2);
		growAnim.setInterpolator(new DecelerateInterpolator(1f));
		growAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				sweepAngle=(Float)anim.getAnimatedValue();
				invalidate();
			}
		});

		float swoopTo;
		ValueAnimator swoopAnim=ValueAnimator.ofFloat(step*720f/(float)steps, swoopTo=(step+0.5f)*720f/(float)steps);
		swoopAnim.setDuration(animDuration/steps/2);
		swoopAnim.setInterpolator(new LinearInterpolator());
		swoopAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				// the grow animation running alongside redraws the view
				swoopOffset=(Float)anim.getAnimatedValue();
			}
		});
		
		ValueAnimator shrinkAnim=ValueAnimator.ofFloat(baseRotation, baseRotation+max-15f);
		shrinkAnim.setDuration(animDuration/steps/2);
		shrinkAnim.setInterpolator(new DecelerateInterpolator(1f));
		shrinkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				rotation=(Float)anim.getAnimatedValue();
				// Keeps the arc's end fixed relative to swoopOffset while the start catches up:
				// the sweep goes from max back to 15.
				sweepAngle=max-rotation+baseRotation;
				invalidate();
			}
		});

		ValueAnimator swoopAnim2=ValueAnimator.ofFloat(swoopTo, (step+1)*720f/(float)steps);
		swoopAnim2.setDuration(animDuration/steps/2);
		swoopAnim2.setInterpolator(new LinearInterpolator());
		swoopAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				// the shrink animation running alongside redraws the view
				swoopOffset=(Float)anim.getAnimatedValue();
			}
		});

		AnimatorSet set=new AnimatorSet();
		set.play(growAnim).with(swoopAnim);
		AnimatorSet.Builder b=set.play(shrinkAnim).with(swoopAnim2);
		// The shrink phase starts only after the first swoop, which has the same duration as the
		// grow phase.
		b.after(swoopAnim);
		return set;
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// With autoStart the animation starts each time the view is attached; detaching always
		// stops it.
		if(autoStart)
			restartAnimation();
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		stopAnimation();
	}
	
	@Override
	public void setVisibility(int visibility){
		int oldVisibility=getVisibility();
		super.setVisibility(visibility);
		// Only real visibility transitions start or stop the animation.
		if(visibility!=oldVisibility){
			if(visibility==View.VISIBLE){
				startAnimation();
			}else if(visibility==View.GONE || visibility==View.INVISIBLE){
				stopAnimation();
			}
		}
	}
}
