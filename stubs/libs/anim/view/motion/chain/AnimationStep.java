/*
 * Stand-in for the view animation chain library that no registry serves (see ViewAnimation):
 * one step of the chain, the properties that its views animate through.
 */
package anim.view.motion.chain;

import android.view.View;
import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnimationStep {
    private final ViewAnimation animation;
    private final View[] views;
    private final Map<String, float[]> properties = new LinkedHashMap<>();
    private boolean inDp;

    AnimationStep(ViewAnimation animation, View[] views) {
        this.animation = animation;
        this.views = views;
    }

    /** Horizontal offsets, in pixels (or dp after {@link #inDp()}). */
    public AnimationStep translate(float... values) {
        properties.put("translationX", values);
        return this;
    }

    public AnimationStep translateY(float... values) {
        properties.put("translationY", values);
        return this;
    }

    public AnimationStep alpha(float... values) {
        properties.put("alpha", values);
        return this;
    }

    public AnimationStep scale(float... values) {
        properties.put("scaleX", values);
        properties.put("scaleY", values);
        return this;
    }

    /** The offsets given after this are in dp. */
    public AnimationStep inDp() {
        inDp = true;
        return this;
    }

    public ViewAnimation animation() {
        return animation;
    }

    public AnimationStep setDuration(long duration) {
        animation.setDuration(duration);
        return this;
    }

    public AnimationStep setRepeatCount(int repeatCount) {
        animation.setRepeatCount(repeatCount);
        return this;
    }

    public void start() {
        animation.start();
    }

    List<ObjectAnimator> animators() {
        List<ObjectAnimator> list = new ArrayList<>();
        for (View view : views) {
            float density = view.getResources().getDisplayMetrics().density;
            for (Map.Entry<String, float[]> property : properties.entrySet()) {
                float[] values = property.getValue().clone();
                if (inDp && property.getKey().startsWith("translation")) {
                    for (int i = 0; i < values.length; i++) values[i] *= density;
                }
                list.add(ObjectAnimator.ofFloat(view, property.getKey(), values));
            }
        }
        return list;
    }
}
