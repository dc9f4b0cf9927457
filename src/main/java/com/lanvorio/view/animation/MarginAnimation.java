/*
 * Animates a view's top and bottom margins linearly from start to end values by changing its
 * layout params on every frame and requesting layout. Set both ranges before starting, because an
 * edge whose setter was not called animates from 0 to 0, forcing that margin to 0.
 */
package com.lanvorio.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MarginAnimation extends Animation {

    private View view;
    private ViewGroup.MarginLayoutParams lp;

    private int sTop;
    private int fTop;
    private int dTop;

    private int sBottom;
    private int fBottom;
    private int dBottom;

    public MarginAnimation(View view) {
        this.view = view;
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public void setTop(int sTop, int fTop) {
        this.sTop = sTop;
        this.fTop = fTop;
        dTop = fTop - sTop;
    }

    public void setBottom(int sBottom, int fBottom) {
        this.sBottom = sBottom;
        this.fBottom = fBottom;
        dBottom = fBottom - sBottom;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Animation has already applied the interpolator to interpolatedTime.
        // Margin = start + delta × progress. With sTop 0, fTop 200 and progress 0.5, the top
        // margin is 100.
        lp.setMargins(lp.leftMargin, (int)(dTop * interpolatedTime) + sTop, lp.rightMargin, (int)(dBottom * interpolatedTime) + sBottom);
        view.requestLayout();

        // At full progress the animation detaches itself and drops its references to the view and
        // the params.
        if (1f == interpolatedTime) {
            view.clearAnimation();
            view = null;
            lp = null;
        } //end if
    }//end applyTransformation

    @Override
    public boolean willChangeBounds() {
        // Returns false because only margins change, not the view's drawn bounds or matrix.
        return false;
    }//end willChangeBounds

    @Override
    public boolean willChangeTransformationMatrix() {
        return false;
    }//end willChangeTransformationMatrix
} //end MarginAnimation
