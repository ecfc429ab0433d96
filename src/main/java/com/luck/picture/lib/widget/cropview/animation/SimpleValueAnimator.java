package com.luck.picture.lib.widget.cropview.animation;

/**
 * A simple value animation
 */
public interface SimpleValueAnimator {

  /**
   * Start the animation with the specified duration
   *
   * @param duration animation duration
   */
  void startAnimation(long duration);

  /**
   * Whether an animation from startAnimation is in progress.
   */
  boolean isAnimationStarted();

  /**
   * Stops the running animation.
   */
  void cancelAnimation();

  /**
   * Add a SimpleValueAnimatorListener for the animation
   *
   * @param listener a SimpleValueAnimatorListener
   */
  void addAnimatorListener(SimpleValueAnimatorListener listener);
}
