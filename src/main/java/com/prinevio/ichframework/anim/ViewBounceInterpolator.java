/*
 * Turns animation progress into a bounce: the result is 0 at time 0, then swings above and below 1
 * with swings that shrink as time grows.
 */
package com.prinevio.ichframework.anim;

import android.view.animation.Interpolator;

public class ViewBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public ViewBounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }

    // damped cosine: oscillates around 1 with decay controlled by amplitude
    @Override
    public float getInterpolation(float time) {
        // With amplitude 1 and frequency 10, time 1 gives 1 - e^-1·cos(10) ≈ 1 + 0.368·0.839 ≈
        // 1.31, an overshoot past 1.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
