/*
 * Thin subclass of AlphaAnimation that passes the start and end opacity straight to its parent.
 */
package com.pelveno.lullabyanimations.main;

import android.view.animation.AlphaAnimation;

public class AlphaAnimator extends AlphaAnimation {
    public AlphaAnimator(float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);
    }
}
