/*
 * Draws an image clipped to a speech-bubble shape: a rounded rectangle with a triangular arrow on
 * the left or right edge. The arrow side is read once from a layout attribute, and pixel sizes
 * come from the screen's scaled density. The outline path is rebuilt whenever the view's size
 * changes. Each draw clips the canvas to that path before the image view paints.
 */
package com.iflytek.hi_panda_parent.ui.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.iflytek.hi_panda_parent.R;

public class BubbleImageView extends AppCompatImageView {

	private Path bubblePath = new Path();
	/**
	 * Read from the bubbleArrowDirection attribute; any value other than 0 or 1 leaves the path
	 * empty after reset.
	 */
	private int arrowDirection = 0; // 0:arrow on left side, 1:arrow on right side

	private int radius;
	private int arrowOffset;
	private int arrowWidth;
	private int arrowHeight;
	private int margin;
	
	public BubbleImageView(Context context) {
		this(context, null);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// arrowDirection = 0 (arrow on left side)
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleImageView, defStyle, 0);
		arrowDirection = typedArray.getInt(R.styleable.BubbleImageView_bubbleArrowDirection, 0);
		typedArray.recycle();


		initSizes();
	}

	@SuppressLint("ObsoleteSdkInt")
	private void initSizes() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// With scaledDensity 2 this gives radius 16, arrowOffset 12, arrowWidth 16, arrowHeight 24
		// and margin 8 pixels; the int cast truncates fractions.
		radius = (int) (8 * metrics.scaledDensity);
		arrowOffset = (int) (6 * metrics.scaledDensity);
		arrowWidth = (int) (8 * metrics.scaledDensity);
		arrowHeight = (int) (12 * metrics.scaledDensity);

		margin = (int) (4 * metrics.scaledDensity); // offset to apply arrow on the edge of image view
		// Canvas.clipPath with a non-rectangular path is not supported under hardware acceleration
		// on API 11 to 17, so the view draws in software there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null); // Workaround for Canvas.clipPath
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		buildBubblePath(w, h);
	}

	private void buildBubblePath(int selfWidth, int selfHeight) {
		bubblePath.reset();

		// arrow on right side: start at top left point
		if (arrowDirection == 1) {
			// The outline runs counterclockwise from the top edge, so the arc sweeps are negative;
			// the body stops arrowWidth short of the right margin to leave room for the arrow.
			bubblePath.moveTo(margin + radius, margin);
			
			// draw top left arc
			RectF regionTopLeft = new RectF(margin, margin, margin + radius * 2, margin + radius * 2);
			bubblePath.arcTo(regionTopLeft, 270, -90);
			
			// draw bottom left arc
			RectF regionBottomLeft = new RectF(margin, selfHeight - radius * 2 - margin, margin + radius * 2, selfHeight - margin);
			bubblePath.arcTo(regionBottomLeft, 180, -90);
			
			// draw bottom right arc
			RectF regionBottomRight = new RectF(selfWidth - arrowWidth - radius * 2 - margin, selfHeight - radius * 2 - margin, selfWidth - arrowWidth - margin, selfHeight - margin);
			bubblePath.arcTo(regionBottomRight, 90, -90);
			
			// Goes to the lower end of the arrow's base, out to the tip at the right margin, then
			// back to the upper end; with the sizes above the tip is at y=48 and the base spans
			// y=36 to 60.
			bubblePath.lineTo(selfWidth - arrowWidth - margin, radius + arrowOffset + arrowHeight + margin);
			bubblePath.lineTo(selfWidth - margin, radius + arrowOffset + arrowHeight / 2 + margin);
			bubblePath.lineTo(selfWidth - arrowWidth - margin, radius + arrowOffset + margin);
			
			// draw top right arc
			RectF regionTopRight = new RectF(selfWidth - arrowWidth - radius * 2 - margin, margin, selfWidth - arrowWidth - margin, margin + radius * 2);
			bubblePath.arcTo(regionTopRight, 0, -90);
			
			bubblePath.close();
		} else if (arrowDirection == 0) {
			// Mirror of the right-arrow case, traced clockwise with positive sweeps; the body
			// starts arrowWidth in from the left margin.
			bubblePath.moveTo(selfWidth - margin - radius, margin);
			
			// draw top right arc
			RectF regionTopRight = new RectF(selfWidth - margin - radius * 2, margin, selfWidth - margin, margin + radius * 2);
			bubblePath.arcTo(regionTopRight, 270, 90);
			
			// draw bottom right arc
			RectF regionBottomRight = new RectF(selfWidth - margin - radius * 2, selfHeight - radius * 2 - margin, selfWidth - margin, selfHeight - margin);
			bubblePath.arcTo(regionBottomRight, 0, 90);
			
			// draw bottom left arc
			RectF regionBottomLeft = new RectF(arrowWidth + margin, selfHeight - radius * 2 - margin, arrowWidth + margin + radius * 2, selfHeight - margin);
			bubblePath.arcTo(regionBottomLeft, 90, 90);
			
			bubblePath.lineTo(arrowWidth + margin, radius + arrowOffset + arrowHeight + margin);
			// The tip touches the left margin, for example at (8, 48) with the sizes above.
			bubblePath.lineTo(margin, radius + arrowOffset + arrowHeight / 2 + margin);
			bubblePath.lineTo(arrowWidth + margin, radius + arrowOffset + margin);
			
			// draw top left arc
			RectF regionTopLeft = new RectF(arrowWidth + margin, margin, arrowWidth + margin + radius * 2, margin + radius * 2);
			bubblePath.arcTo(regionTopLeft, 180, 90);
			
			bubblePath.close();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		// Clipping before super.onDraw confines the image to the bubble, and restore removes the
		// clip so later drawing on this canvas is not affected.
		canvas.clipPath(bubblePath);
		
		super.onDraw(canvas);

		canvas.restore();
	}
}
