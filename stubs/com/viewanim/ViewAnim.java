// Stand-in for an unidentified view-animation library the code names only in shrunk form (com.f.a.c):
// animates one view's height, alpha and vertical position with android.animation animators.
package com.viewanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewAnim {

    private static final long DEFAULT_DURATION = 300;

    private final View view;
    private Integer targetHeight;
    private ViewAnim heightSource;
    private Float targetAlpha;
    private Float targetY;
    private long duration = DEFAULT_DURATION;

    public ViewAnim(View view) {
        this.view = view;
    }

    /** Animate the view's height (layout height, px) to height. */
    public ViewAnim height(int height) {
        this.targetHeight = height;
        return this;
    }

    /** Animate the view's height to the height another ViewAnim animates its view to. */
    public ViewAnim heightOf(ViewAnim other) {
        this.heightSource = other;
        return this;
    }

    public ViewAnim alpha(float alpha) {
        this.targetAlpha = alpha;
        return this;
    }

    /** Animate the view's top (View.setY, px) to y. */
    public ViewAnim y(int y) {
        this.targetY = (float) y;
        return this;
    }

    public ViewAnim duration(int millis) {
        this.duration = millis;
        return this;
    }

    /** Starts at once; listener hears the start and end. */
    public void start(Animator.AnimatorListener listener) {
        Animator animator = build();
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    Animator build() {
        List<Animator> parts = new ArrayList<>();
        Integer height = heightSource != null ? heightSource.targetHeight : targetHeight;
        if (height != null) {
            ValueAnimator h = ValueAnimator.ofInt(view.getHeight(), height);
            h.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp != null) {
                        lp.height = (Integer) animation.getAnimatedValue();
                        view.setLayoutParams(lp);
                    }
                }
            });
            parts.add(h);
        }
        if (targetAlpha != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), targetAlpha));
        }
        if (targetY != null) {
            parts.add(ObjectAnimator.ofFloat(view, View.Y, view.getY(), targetY));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.setDuration(duration);
        return set;
    }
}
