/*
 * Holds one float that a private ValueAnimator moves, and calls onAnimationUpdate on every change,
 * whether it comes from an animation frame or a direct set. The animator's inner listener stores
 * the animated value before forwarding, so an override always reads the new value from get().
 * animateTo always starts from the stored value, so a call made mid-animation continues from
 * wherever the value has got to. The default update only invalidates the registered view, if any.
 */
package com.talsania.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A float driven by its own animator. Subclasses override {@link #onAnimationUpdate} to apply the
 * value, which {@link #get()} already returns there.
 */
public class AnimatedFloat implements ValueAnimator.AnimatorUpdateListener {
  public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
  public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
  public static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

  private final ValueAnimator animator = new ValueAnimator();
  private float value;
  private View invalidatedView;

  public AnimatedFloat(float value) {
    // The instance itself is not registered with the animator; this forwarding listener is, so the
    // field is written first and the override runs second.
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        AnimatedFloat.this.value = (Float) animation.getAnimatedValue();
        AnimatedFloat.this.onAnimationUpdate(animation);
      }
    });
    set(value);
  }

  public float get() {
    return value;
  }

  /** Jumps to the value, ending any animation. */
  public void set(float value) {
    // Cancelling before the write keeps a pending frame of a running animation from replacing the
    // jumped value.
    animator.cancel();
    this.value = value;
    // Called directly so a jump reaches the same update path as animation frames; the animator
    // passed here is not running.
    onAnimationUpdate(animator);
  }

  /** Animates from the current value to the given one. */
  public void animateTo(float value) {
    animator.cancel();
    animator.setFloatValues(this.value, value);
    animator.start();
  }

  public ValueAnimator animator() {
    return animator;
  }

  public void setInvalidatedView(View invalidatedView) {
    this.invalidatedView = invalidatedView;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    if (invalidatedView != null) {
      invalidatedView.invalidate();
    }
  }
}
