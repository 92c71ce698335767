/*
 * ViewPager that remembers page objects by index and finds their child views through the
 * FragmentPagerAdapter, and also holds zoom and 3D-rotation transforms for page pairs.
 * setCurrentItem raises inTransition on any jump of more than one page, and transformZoom lowers
 * it again. The transforms put each view on a hardware layer, then set pivot, scale, rotation and
 * translation through ViewHelper. transformRotate relies on computeOffsetX, which reuses one
 * Matrix, Camera and point buffer, so each call overwrites the state left by the previous one.
 */
package com.zenlerix.money.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;

public class MyViewPager extends ViewPager {

	private float touchDownX;
	private float touchDownY;
	private float touchX;
	private  float touchY;

	private boolean scrolling = false;

	private static final float HALF_FACTOR = .5f;

	/**
	 * Keys are page indexes. Values are whatever putPageView was given, later matched against
	 * children by the adapter.
	 */
	private HashMap<Integer, Object> pageViews = new HashMap<Integer, Object>();
	private boolean inTransition = false;

	/**
	 * Matrix reused internally when calculating transformations.
	 * 
	 * @see #computeOffsetX(float, int, int)
	 */
	private Matrix matrix = new Matrix();

	/** Reusable camera instance used internally for transformations. */
	private Camera camera = new Camera();

	/**
	 * Reusable float array used for mapping a point. Used in
	 * {@link #computeOffsetX(float, int, int)}.
	 */
	private float[] pointBuffer = new float[2];

	private View leftPage;
	private View rightPage;
	private float scale;
	private float rotation;
	private float translation;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void putPageView(Object pageView,int index) {
		pageViews.put(index, pageView);
	}

	/**
	 * Returns null when no object was stored for index or no current child matches it. The adapter
	 * must be a FragmentPagerAdapter, or the cast throws.
	 */
	public View getPageView(int index) {
		Object k = pageViews.get(index);
		if (k != null) {
			View getv = null;
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) this
					.getAdapter();
			for (int i = 0; i < this.getChildCount(); i++) {
				View toTest = this.getChildAt(i);
				if (adapter.isViewFromObject(toTest, k)) {
					getv = toTest;
					return getv;
				}
			}
			return getv;
		}
	
		return null;
	}
	
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Example: from page 1, setCurrentItem(4, ...) gives a gap of 3 and sets inTransition; a
		// move to 2 leaves the flag as it was.
		if(Math.abs(getCurrentItem() - item )> 1){
			inTransition = true;
		}
		super.setCurrentItem(item, smoothScroll);
	}

	 private void transformZoom(View out, View in, float percentOffset, boolean horizontal) {

        if (out != null) {
            setHardwareLayer(out, true);
            // Horizontal: the outgoing page shrinks from 1 at offset 0 to 0.5 at offset 1, while
            // the incoming one grows from 0.5 to 1. Vertical: the outgoing page grows from 1 to
            // 1.5, and the incoming one shrinks from 1.5 to 1.
            if (horizontal) {
                scale = (1 - percentOffset) * HALF_FACTOR + HALF_FACTOR;
            } else {
                scale = 1.5f - (1 - percentOffset) * HALF_FACTOR;
            }

            ViewHelper.setPivotX(out, out.getMeasuredWidth() * HALF_FACTOR);
            ViewHelper.setPivotY(out, out.getMeasuredHeight() * HALF_FACTOR);
            ViewHelper.setScaleX(out, scale);
            ViewHelper.setScaleY(out, scale);
        }

        if (in != null) {
            setHardwareLayer(in, true);
            if (horizontal) {
                scale = HALF_FACTOR * percentOffset + HALF_FACTOR;
            } else {
                scale = 1.5f - HALF_FACTOR * percentOffset;
            }

            ViewHelper.setPivotX(in, in.getMeasuredWidth() * HALF_FACTOR);
            ViewHelper.setPivotY(in, in.getMeasuredHeight() * HALF_FACTOR);
            ViewHelper.setScaleX(in, scale);
            ViewHelper.setScaleY(in, scale);
        }
		inTransition = false;
    }

	protected void transformRotate(View left, View right,
			float percentOffset) {
        if (left != null) {
            setHardwareLayer(left, true);
            // At offset 0.5 the left page turns 15 degrees and the right page -15 degrees. Each
            // page is shifted by how far its rotated edge moved.
            rotation = 30f * percentOffset;
            translation = computeOffsetX(rotation, left.getMeasuredWidth(), left.getMeasuredHeight());
            ViewHelper.setPivotX(left, left.getMeasuredWidth() / 2);
            ViewHelper.setPivotY(left, left.getMeasuredHeight() / 2);
            ViewHelper.setTranslationX(left, translation);
            ViewHelper.setRotationY(left, rotation);
        }

        if (right != null) {
            setHardwareLayer(right, true);
            rotation = -30f * (1 - percentOffset);
            translation = computeOffsetX(rotation, right.getMeasuredWidth(), right.getMeasuredHeight());
            ViewHelper.setPivotX(right, right.getMeasuredWidth() * HALF_FACTOR);
            ViewHelper.setPivotY(right, right.getMeasuredHeight() * HALF_FACTOR);
            ViewHelper.setTranslationX(right, translation);
            ViewHelper.setRotationY(right, rotation);
        }
	}
	
	protected float computeOffsetX(float degrees, int width, int height) {
        // The reset is needed because matrix is reused. save and restore leave the shared camera
        // unrotated for the next call.
        matrix.reset();
        camera.save();
        camera.rotateY(Math.abs(degrees));
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the origin to the view centre before the rotation, and back after it, makes the
        // rotation pivot on the centre.
        matrix.preTranslate(-width * 0.5f, -height * 0.5f);
        matrix.postTranslate(width * 0.5f, height * 0.5f);

        // Maps the bottom-right corner. Width minus its new x is how far that edge moved inward,
        // signed like degrees, so 0 degrees gives zero.
        pointBuffer[0] = width;
        pointBuffer[1] = height;
        matrix.mapPoints(pointBuffer);
        return (degrees > 0.0f ? 1.0f : -1.0f) * (width - pointBuffer[0]);
    }
	

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setHardwareLayer(View v, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int toSet = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
            int layerType = v.getLayerType();
            // setLayerType is called only when the type differs. Every call site shown passes
            // true, so these views end up on hardware layers.
            if (toSet != layerType) {
                v.setLayerType(toSet, null);
            }
        }
    }
	
	protected void onPageScrolled(int position, float offset,
			int offsetPixels) {
		// Only delegates, so scrolling by itself does not apply the zoom or rotate transforms.
		super.onPageScrolled(position, offset, offsetPixels);

	}

}
