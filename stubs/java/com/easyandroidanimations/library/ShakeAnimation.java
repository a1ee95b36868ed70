// Stand-in for EasyAndroidAnimations' ShakeAnimation (com.easyandroidanimations), which Maven Central does not serve.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

/** Shakes a view sideways: three left-right swings of the set duration each. */
public class ShakeAnimation {

    private final View view;
    private long duration = 300;

    public ShakeAnimation(View view) {
        this.view = view;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        float swing = 10 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, swing, -swing, 0);
        shake.setDuration(duration);
        shake.setRepeatCount(2);
        shake.start();
    }
}
