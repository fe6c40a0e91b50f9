/*
 * Stand-in for the view animation chain library that no registry serves: the members the app calls,
 * done with Android's property animators. Steps run one after another; the views of one step
 * animate together.
 */
package anim.view.motion.chain;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimation {
    private final List<AnimationStep> steps = new ArrayList<>();
    private long duration = 300;
    private int repeatCount = 0;

    public static AnimationStep animate(View... views) {
        return new ViewAnimation().animateViews(views);
    }

    /** Adds a step that starts when the step before it ends. */
    public AnimationStep animateViews(View... views) {
        AnimationStep step = new AnimationStep(this, views);
        steps.add(step);
        return step;
    }

    public ViewAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** -1 repeats for ever. */
    public ViewAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimatorSet start() {
        List<Animator> sequence = new ArrayList<>();
        for (AnimationStep step : steps) {
            List<Animator> together = new ArrayList<>();
            for (ObjectAnimator animator : step.animators()) {
                animator.setDuration(duration);
                animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
                together.add(animator);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(together);
            sequence.add(set);
        }
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(sequence);
        all.start();
        return all;
    }
}
