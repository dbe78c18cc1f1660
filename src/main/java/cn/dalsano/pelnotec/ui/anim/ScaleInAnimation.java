/*
 * Builds two animators that take a view's scaleX and scaleY from 0.5 to 1. It does not start them,
 * so the caller decides how to play them.
 */
package cn.dalsano.pelnotec.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Grows a view from half size to full size.
 */
public class ScaleInAnimation {
    private static final float DEFAULT_SCALE_FROM = 0.5f;

    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", DEFAULT_SCALE_FROM, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", DEFAULT_SCALE_FROM, 1f)
        };
    }
}
