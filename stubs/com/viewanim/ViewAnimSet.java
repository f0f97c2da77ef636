// Stand-in for an unidentified view-animation library the code names only in shrunk form (com.f.a.b):
// plays several ViewAnims together, each after its own start delay.
package com.viewanim;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimSet {

    private final List<Animator> animators = new ArrayList<>();

    public ViewAnimSet(long delay, ViewAnim first) {
        add(delay, first);
    }

    public ViewAnimSet add(long delay, ViewAnim anim) {
        Animator animator = anim.build();
        animator.setStartDelay(delay);
        animators.add(animator);
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }
}
