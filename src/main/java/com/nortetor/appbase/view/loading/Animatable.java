/*
 * Extends the platform Animatable with timing constants; 1000 / 60 truncates to 16 ms per frame.
 */
package com.nortetor.appbase.view.loading;

public interface Animatable extends android.graphics.drawable.Animatable {
  int ANIMATION_DURATION = 250;
  int FRAME_DURATION = 1000 / 60;
}
