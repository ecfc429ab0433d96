package com.luck.picture.lib.widget.cropview.animation;

/**
 * Callbacks from a SimpleValueAnimator: started, each updated value, then finished.
 */
public interface SimpleValueAnimatorListener {

  /**
   * The value of the animation has updated
   *
   * @param newValue new value of the animation
   */
  void onAnimationUpdated(float newValue);

  /**
   * The animation has just been started
   */
  void onAnimationStarted();

  /**
   * The animation has just been finished
   */
  void onAnimationFinished();
}
