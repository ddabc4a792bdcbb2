/*
 * Thin subclass of TranslateAnimation whose two constructors pass straight to the parent.
 * MainPresenterImpl builds it from four pixel deltas measured from a view's laid-out position.
 */
package com.pelveno.lullabyanimations.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

public class TranslateAnimator extends TranslateAnimation {

    public TranslateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateAnimator(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }
}
