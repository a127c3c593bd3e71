/*
 * Lets an image be dragged with one finger and pinch-zoomed with two once editing has been
 * switched on; until then touches get the ImageView's default handling. Each gesture first saves
 * the current image matrix, and every move builds a fresh matrix from that saved copy plus the
 * offset or scale measured since the gesture began, so the changes from one frame are not stacked
 * on the next. The mode field ties together the down, pointer-down, move and up events of one
 * gesture.
 */
package com.mirero.dataui.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片浏览控件：可编辑时单指拖动图片，双指缩放图片
 */
public class BrowseView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Off by default, so setis_Editable(true) must be called before touches move the image.
	 */
	private boolean is_Editable = false;
	private int mode = NONE;
	private Matrix savedMatrix = new Matrix();
	private float startX, startY;
	private float startDistance;
	private float midX, midY;

	public BrowseView(Context context) {
		super(context);
	}

	public BrowseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setis_Editable(boolean editable) {
		is_Editable = editable;
		if (editable) {
			// setImageMatrix only has a visible effect while the scale type is MATRIX, so
			// switching editing on also switches the scale type.
			setScaleType(ScaleType.MATRIX);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!is_Editable) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(getImageMatrix());
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers placed 10 px or less apart leave the mode unchanged, which also keeps the
			// ratio in the move branch from dividing by a near-zero start distance.
			if (startDistance > 10f) {
				savedMatrix.set(getImageMatrix());
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Matrix matrix = new Matrix(savedMatrix);
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
				setImageMatrix(matrix);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				// The scale is the current finger spacing over the spacing at pointer-down, e.g.
				// 100 px growing to 150 px gives 1.5, applied around the midpoint saved at
				// pointer-down.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, midX, midY);
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, so a finger still down moves nothing until a fresh
		// ACTION_DOWN starts a new drag.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		// Returning true while editing claims the stream, so the later move and up events keep
		// arriving here.
		return true;
	}

	/**
	 * Straight-line distance between pointer 0 and pointer 1; it is only called when at least two
	 * pointers are down.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
