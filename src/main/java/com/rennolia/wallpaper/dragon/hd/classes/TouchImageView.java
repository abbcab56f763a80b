/*
 * Shows an image fitted whole and lets a pinch zoom it about the point between the fingers. Every
 * touch event goes to a ScaleGestureDetector, and each scale step multiplies the current image
 * matrix and switches to MATRIX scale type so the view keeps that matrix. Setting a new drawable
 * returns the view to FIT_CENTER.
 */
package com.rennolia.wallpaper.dragon.hd.classes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is shown whole and can be pinch-zoomed about the fingers.
 */
public class TouchImageView extends ImageView {
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Copies the current matrix so each step builds on the zoom so far; on the first
				// pinch that is the FIT_CENTER fit, so zoom starts from the fitted picture.
				Matrix matrix = new Matrix(getImageMatrix());
				// The factor is relative to the previous scale event, so two steps of 1.1 compound
				// to 1.21.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				// Needed before setImageMatrix, since in the other scale types the view works out
				// its own matrix and a matrix set here would not show.
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Each new picture starts whole again.
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Returns true for every event so the detector keeps getting the whole gesture; super is
		// never called, so the view does no click or long-press handling.
		return true;
	}
}
